/*
 * Shows a paged three-column grid of comics for one fixed category and filter set, loaded through
 * OtherComicViewModel. initData builds the grid and adapter and asks for page one. Pull-to-refresh
 * resets pageNo to 1 and load-more raises it, and both send the same request again. Each result
 * reaches the observer, which adds null ad slots and then either replaces or appends the adapter's
 * list, so pageNo must match the page the result belongs to. Null entries take a full row and get
 * a native ad; tapping a comic logs a behavior event and opens its details screen.
 */
package com.galrivik.vault.ui.activity.comic

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.App
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.data.model.remote.ComicData
import com.galrivik.vault.data.model.remote.ComicTotalListData
import com.galrivik.vault.databinding.ActivityOtherComicBinding
import com.galrivik.vault.ui.adapter.comic.ComicClassAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.comic.OtherComicViewModel

class OtherComicActivity : BaseActivity<ActivityOtherComicBinding, OtherComicViewModel>(),
    View.OnClickListener {
    private val TAG = "OtherComicActivity"
    override fun getViewBinding() = ActivityOtherComicBinding.inflate(layoutInflater)
    private var pageNo: Int = 1
    private var pageSize: Int = 18

    /**
     * classType is sent as the category filter and is reused as the click source and in the
     * behavior labels; initData sets the title from the same literal on its own.
     */
    private var classType = "国漫"
    private var serialize = "全部"
    private var sort = "hot"
    private var classId = "0"
    private lateinit var comicClassAdapter: ComicClassAdapter
    override fun getViewModelClass(): Class<OtherComicViewModel> = OtherComicViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        // With 18 comics from page one shown, a failed page two gives (18 + 17) / 18 = 1, so
        // pageNo returns to 1. If the first page fails, the count is 0 and pageNo becomes 0, so
        // the next load-more asks for page 1.
        viewModel.errorState.observe(this) {
            // A failed load-more leaves fewer pages shown than pageNo; it steps back, so the next
            // load-more asks for the failed page again.
            pageNo = minOf(pageNo, (comicClassAdapter.list.count { it != null } + pageSize - 1) / pageSize)
        }
        viewModel.getComicComicClassPageResult.observe(this) {
            LogUtil.d(TAG, "getComicComicClassPageResult: $it")
            // A page shorter than pageSize is taken as the last one, so the footer shows there is no
            // more; a full page clears it again.
            binding.classicsFooter.setNoMoreData(it.list.size < pageSize)
            // startIndex is read before anything is added, so the insert notification covers
            // exactly the new entries.
            val startIndex = comicClassAdapter.list.size
            val additionalList = mutableListOf<ComicData?>()
            additionalList.addAll(it.list)
            // null entries are ad slots, one after every six comics
            if (it.list.size >= 6) {
                // The positions 6, 13 and 20 allow for the slots already inserted. A full page of
                // 18 comics therefore becomes 21 entries, a multiple of seven, which keeps the
                // next page's slots at positions where (position + 1) % 7 == 0.
                additionalList.add(6, null)
            }
            if (it.list.size >= 12) {
                additionalList.add(13, null)
            }
            if (it.list.size >= 18) {
                additionalList.add(20, null)
            }
            // On page one the list is replaced, so a refresh also drops everything loaded before.
            if (pageNo == 1) {
                comicClassAdapter.setData(additionalList)
                comicClassAdapter.notifyDataSetChanged()
            } else {
                comicClassAdapter.addData(additionalList)
                comicClassAdapter.notifyItemRangeInserted(startIndex, comicClassAdapter.list.size - startIndex)
            }
        }
    }

    override fun initData() {
        super.initData()
        binding.topView.title.text = "国漫"
        comicClassAdapter = ComicClassAdapter(this)
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
            .apply {
                // every seventh item is an ad slot spanning the full row
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Positions 6, 13 and 20 give 7, 14 and 21, so those entries span all
                        // three columns.
                        if ((position + 1) % 7 == 0) {
                            return 3
                        }
                        return 1
                    }
                }
            }
        binding.recyclerView.adapter = comicClassAdapter
        comicClassAdapter.setOnItemClickListener(object : ComicClassAdapter.OnItemClickListener {
            override fun onItemClick(
                itemView: View,
                position: Int
            ) {
                // Ad slots hold null. Tapping one still logs the event with an empty name, but no
                // screen opens.
                val data = comicClassAdapter.list[position]
                viewModel.behaviorAdd(
                    BehaviorTrigger.COMIC_HOME_OTHER_COMIC.value,
                    "other",
                    "userClick",
                    classType,
                    "点击漫画书",
                    BehaviorTrigger.COMIC_HOME_OTHER_COMIC.desc,
                    data?.name ?: "",
                    classType,
                    ""
                )
                data?.let {
                    val intent = Intent(this@OtherComicActivity, ComicDetailsActivity::class.java)
                    intent.putExtra("id", it.id)
                    intent.putExtra("clickSource", classType)
                    intent.putExtra("source", classType)
                    startActivity(intent)
                }
            }

            // The adapter passes in the view for an ad slot, and App.isComicVip() goes to the ad
            // manager along with it.
            override fun addAdsView(adsView: ViewGroup) {
                AdShowManager.showNativeAd(
                    this@OtherComicActivity, adsView,
                    NativeAdStateDelegate(adsViewModel, AdTrigger.COMIC_OTHER_COMIC_NATIVE.value ),
                    App.isComicVip()
                )
            }

        })
        // The first request uses pageNo 1 and the default filters held in the fields above.
        viewModel.getComicComicClassPage(pageNo, pageSize, classType, serialize, sort, classId)
    }

    override fun onClick(v: View) {

    }

    override fun initClick() {
        super.initClick()
        binding.refreshLayout.setOnRefreshListener {
            pageNo = 1
            viewModel.getComicComicClassPage(pageNo, pageSize, classType, serialize, sort, classId)
            // finishRefresh runs right after the request is sent, so the indicator stops before
            // the response arrives; the list changes later, through the observer.
            it.finishRefresh()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            // pageNo is raised before the request so that the observer appends the result; the
            // errorState observer may lower it again.
            pageNo++
            viewModel.getComicComicClassPage(pageNo, pageSize, classType, serialize, sort, classId)
            it.finishLoadMore()
        }
    }
    /**
     * Lazy, so App.adsViewModel is first read when addAdsView runs.
     */
    private val adsViewModel by lazy { App.adsViewModel }
}
