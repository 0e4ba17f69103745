/*
 * Shows a filterable, paged grid of comics with ad slots mixed in, and opens a comic's details
 * when one is tapped. initData asks the view model for the class labels. Their result builds the
 * label row and then requests page pageNo. Each page result either replaces the list (pageNo 1) or
 * is appended to it. The filter buttons, labels and pull-to-refresh reset pageNo to 1 before
 * asking again. Load-more increments pageNo, and errorState pulls it back. classType, serialize,
 * sort and classId are kept in fields, so every request carries the current filter set.
 */
package com.galrivik.vault.ui.activity.comic

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.adaction.BannerAdStateDelegate
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.data.model.remote.ComicClassLabelData
import com.galrivik.vault.data.model.remote.ComicData
import com.galrivik.vault.databinding.ActivityComicClassBinding
import com.galrivik.vault.ui.adapter.comic.ComicClassAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.comic.ComicClassViewModel
import java.io.Serializable

class ComicClassActivity : BaseActivity<ActivityComicClassBinding, ComicClassViewModel>() {

    private val TAG = "ComicClassActivity"
    /**
     * The page to request next; 1 means the result replaces the list instead of being appended.
     */
    private var pageNo = 1
    /**
     * 18 matches the three ad-slot thresholds (6, 12, 18) in the page observer, so a full page
     * gets all three slots.
     */
    private var pageSize = 18
    private var type = "全部"
    private var classType = "全部"//韩漫，耽美..
    private var serialize = "全部"//连载或完结
    private var sort = "hot"//hot/update/new
    private var classId = "0"//分类标签id
    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }
    /**
     * Assigned in initData; initObserver and initClick read it, so they depend on initData having
     * run first.
     */
    private lateinit var comicClassAdapter: ComicClassAdapter

    override fun getViewBinding(): ActivityComicClassBinding {
        return ActivityComicClassBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<ComicClassViewModel> {
        return ComicClassViewModel::class.java
    }

    override fun initData() {
        super.initData()
        val tvTitle: TextView? = binding.root.findViewById(R.id.title)
        tvTitle?.text = "分类"
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Positions 6, 13, 20, 27… span the full width of 3 columns. A full page is 18
                    // comics plus 3 null slots, which is 21 rows, a multiple of 7. The second page
                    // then starts at 21, and its slots land at 27, 34 and 41, which keeps them
                    // full-width too.
                    return if ((position + 1) % 7 == 0) 3 else 1
                }
            }
        }
        comicClassAdapter = ComicClassAdapter(this)
        binding.recyclerView.adapter = comicClassAdapter

        // Hides the last-refresh time in the pull-to-refresh header.
        binding.classicsHeader.setEnableLastTime(false)

        //获取分类
        viewModel.getComicComicClass()

        AdShowManager.showBannerAd(
            this, binding.bannerAdView, BannerAdStateDelegate(adsViewModel, AdTrigger.COMIC_CLASS_BOTTOM.value),
            App.isComicVip()
        )

        // An interstitial is requested on entry with the same key that showInterAd uses after each
        // filter change.
        AdShowManager.showIntersAd(
            this,
            IntersAdStateDelegate(adsViewModel, "comic_class_inters"),
            App.isComicVip()
        )
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.errorState.observe(this) {
            // A failed load-more leaves fewer pages shown than pageNo; it steps back, so the next
            // load-more asks for the failed page again.
            pageNo = minOf(pageNo, (comicClassAdapter.list.count { it != null } + pageSize - 1) / pageSize)
        }

        viewModel.getComicComicClassResult.observe(this) { result ->
            LogUtil.d(TAG, "getComicComicClassResult: $result")
            //添加分类标签
            addLabel(result)

            // addLabel runs first because its callback for the first label sets classId, which
            // this request then sends.
            viewModel.getComicComicClassPage(pageNo, pageSize, classType, serialize, sort, classId)
        }

        viewModel.getComicComicClassPageResult.observe(this) { data ->
            LogUtil.d(TAG, "getComicComicClassPageResult: $data")
            // A page shorter than pageSize is treated as the last one, so the footer shows there is
            // no more; a full page, as after another filter, clears it again.
            binding.classicsFooter.setNoMoreData(data.list.size < pageSize)

            // Captured before appending, so it is the start index of the inserted range.
            val size = comicClassAdapter.list.size
            val allData = data.list.toMutableList<ComicData?>()
            // 空位用于插入原生广告
            if (data.list.size >= 6) {
                // The slots are placed after every 6 comics. Each earlier insertion shifts the
                // later indexes by one, hence 6, 13 and 20. With exactly 12 comics, the list is 13
                // long after the first slot, so add(13) appends at the end.
                allData.add(6, null)
            }
            if (data.list.size >= 12) {
                allData.add(13, null)
            }
            if (data.list.size >= 18) {
                allData.add(20, null)
            }
            // pageNo is 1 after initial load, refresh, filter or label change, and the new list
            // replaces the old one.
            if (pageNo == 1) {
                comicClassAdapter.setData(allData)
                comicClassAdapter.notifyDataSetChanged()
            } else {
                comicClassAdapter.addData(allData)
                comicClassAdapter.notifyItemRangeInserted(size, allData.size)

            }
        }
    }

    override fun initClick() {
        super.initClick()

        comicClassAdapter.setOnItemClickListener(object : ComicClassAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Ad slots are null here, so the behavior record gets an empty name and no screen
                // opens.
                val data = comicClassAdapter.list[position]
                viewModel.behaviorAdd(
                    BehaviorTrigger.COMIC_HOME_CLASS.value,
                    "other",
                    "userClick",
                    "分类页",
                    "点击漫画书",
                    "漫画作品-首页-分类",
                    data?.name ?: "",
                    "分类页",
                    ""
                )
                data?.let {
                    // Each extra goes through the when below by its runtime type. A value that
                    // matches none of the listed types, including null, is not put into the
                    // intent.
                    val pairs = arrayOf<Pair<String, Any?>>(
                        "id" to data.id,
                        "clickSource" to "分类",
                        "source" to "分类"
                    )
                    val intent = Intent(this@ComicClassActivity, ComicDetailsActivity::class.java)
                    for ((key, value) in pairs) {
                        when (value) {
                            is String -> intent.putExtra(key, value)
                            is Int -> intent.putExtra(key, value)
                            is Long -> intent.putExtra(key, value)
                            is Boolean -> intent.putExtra(key, value)
                            is Float -> intent.putExtra(key, value)
                            is Double -> intent.putExtra(key, value)
                            is Bundle -> intent.putExtra(key, value)
                            is Serializable -> intent.putExtra(key, value)
                        }
                    }
                    startActivity(intent)
                }
            }

            override fun addAdsView(adsView: ViewGroup) {
                // The adapter hands over the container for a null slot, and the native ad is
                // loaded into it.
                AdShowManager.showNativeAd(
                    this@ComicClassActivity,
                    adsView,
                    NativeAdStateDelegate(
                            adsViewModel,
                            AdTrigger.COMIC_CLASS_NATIVE.value
                        ),
                    App.isComicVip()
                )
            }

        })

        // Each group (type, serialize, sort) highlights only the tapped button and turns its
        // siblings black. It then stores the choice, reloads from page 1 and asks for an
        // interstitial.
        binding.typesAll.setOnClickListener {
            binding.typesAll.setTextColor(resources.getColor(R.color.colorff4))
            binding.hanman.setTextColor(resources.getColor(R.color.black))
            binding.danmei.setTextColor(resources.getColor(R.color.black))
            binding.guoman.setTextColor(resources.getColor(R.color.black))
            classType = "全部"
            getListData()
            showInterAd()
        }
        binding.hanman.setOnClickListener {
            binding.hanman.setTextColor(resources.getColor(R.color.colorff4))
            binding.typesAll.setTextColor(resources.getColor(R.color.black))
            binding.danmei.setTextColor(resources.getColor(R.color.black))
            binding.guoman.setTextColor(resources.getColor(R.color.black))
            classType = "韩漫"
            getListData()
            showInterAd()
        }
        binding.danmei.setOnClickListener {
            binding.danmei.setTextColor(resources.getColor(R.color.colorff4))
            binding.typesAll.setTextColor(resources.getColor(R.color.black))
            binding.hanman.setTextColor(resources.getColor(R.color.black))
            binding.guoman.setTextColor(resources.getColor(R.color.black))
            classType = "耽美"
            getListData()
            showInterAd()
        }
        binding.guoman.setOnClickListener {
            binding.guoman.setTextColor(resources.getColor(R.color.colorff4))
            binding.danmei.setTextColor(resources.getColor(R.color.black))
            binding.typesAll.setTextColor(resources.getColor(R.color.black))
            binding.hanman.setTextColor(resources.getColor(R.color.black))
            classType = "国漫"
            getListData()
            showInterAd()
        }
        // Serialize filter; it is sent with classType, sort and classId, so the filters combine.
        binding.all.setOnClickListener {
            binding.all.setTextColor(resources.getColor(R.color.colorff4))
            binding.instalments.setTextColor(resources.getColor(R.color.black))
            binding.end.setTextColor(resources.getColor(R.color.black))
            serialize = "全部"
            getListData()
            showInterAd()
        }
        binding.instalments.setOnClickListener {
            binding.all.setTextColor(resources.getColor(R.color.black))
            binding.instalments.setTextColor(resources.getColor(R.color.colorff4))
            binding.end.setTextColor(resources.getColor(R.color.black))
            serialize = "连载"
            getListData()
            showInterAd()
        }
        binding.end.setOnClickListener {
            binding.all.setTextColor(resources.getColor(R.color.black))
            binding.instalments.setTextColor(resources.getColor(R.color.black))
            binding.end.setTextColor(resources.getColor(R.color.colorff4))
            serialize = "完结"
            getListData()
            showInterAd()
        }
        // Sort filter; the stored values are "hot", "new" and "update".
        binding.hot.setOnClickListener {
            binding.hot.setTextColor(resources.getColor(R.color.colorff4))
            binding.newTab.setTextColor(resources.getColor(R.color.black))
            binding.updata.setTextColor(resources.getColor(R.color.black))
            sort = "hot"
            getListData()
            showInterAd()
        }
        binding.newTab.setOnClickListener {
            binding.hot.setTextColor(resources.getColor(R.color.black))
            binding.newTab.setTextColor(resources.getColor(R.color.colorff4))
            binding.updata.setTextColor(resources.getColor(R.color.black))
            sort = "new"
            getListData()
            showInterAd()
        }
        binding.updata.setOnClickListener {
            binding.newTab.setTextColor(resources.getColor(R.color.black))
            binding.hot.setTextColor(resources.getColor(R.color.black))
            binding.updata.setTextColor(resources.getColor(R.color.colorff4))
            sort = "update"
            getListData()
            showInterAd()
        }

        binding.refreshLayout.setOnRefreshListener {
            getListData()
            // The refresh indicator is closed right away rather than when the page arrives.
            it.finishRefresh()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            // pageNo is increased before the request; if the request fails, the errorState observer
            // steps it back.
            pageNo++
            viewModel.getComicComicClassPage(pageNo, pageSize, classType, serialize, sort,classId)
            // The load-more indicator is closed right after the request is sent, not on its
            // result.
            it.finishLoadMore()
        }

        binding.fold.setOnClickListener {
            // Toggles the label view between maxLines 0 and 2, with the text and arrow rotation
            // switched to match.
            if (binding.labelView.maxLines == 0) {
                binding.fold.text = "展开"
                binding.foldImg.rotation = 0f
                binding.labelView.maxLines = 2
            } else {
                binding.fold.text = "收起"
                binding.foldImg.rotation = 180f
                binding.labelView.maxLines = 0
            }
        }

    }

    /**
     * Called after every filter or label change, so each change can trigger an interstitial.
     */
    private fun showInterAd() {
        AdShowManager.showIntersAd(
            this,
            IntersAdStateDelegate(adsViewModel, "comic_class_inters"),
            App.isComicVip()
        )
    }

    /**
     * Resetting pageNo to 1 makes the result observer replace the list instead of appending to the
     * current results.
     */
    private fun getListData() {
        pageNo = 1
        viewModel.getComicComicClassPage(pageNo, pageSize, classType, serialize, sort,classId)
    }

    /**
     * The callback returns each label's text and wires its click. The first label starts
     * highlighted, and its classId becomes the default filter.
     */
    private fun addLabel(result: List<ComicClassLabelData>) {
        // Shared by all label click handlers; it holds the highlighted label so that it can be
        // turned black when another is chosen.
        var lastCheck: TextView? = null
        binding.labelView.setLabels(
            result
        ) { label, position, data ->
            if (position == 0) {
                label.setTextColor(resources.getColor(R.color.colorff4))
                // A label with a null classId falls back to "0", the same value classId starts
                // with.
                classId = result.get(0).classId ?: "0"
                lastCheck = label
            }
            // The tag keeps the position, so the click handler can find the matching entry in
            // result.
            label.tag = position

            label.setOnClickListener {
                lastCheck?.setTextColor(resources.getColor(R.color.black))
                label.setTextColor(resources.getColor(R.color.colorff4))
                lastCheck = label
                // Uses the tag stored above to look up this label's classId, again defaulting to
                // "0".
                classId = result.get(label.tag as Int).classId ?: "0"
                // A label change starts from page 1 like the other filters, but calls the view
                // model directly instead of getListData.
                pageNo = 1
                viewModel.getComicComicClassPage(
                    pageNo,
                    pageSize,
                    classType,
                    serialize,
                    sort,
                    classId
                )
                showInterAd()

            }
            // The lambda's last expression is the label text; a null className is shown as "全部".
            data.className ?: "全部"
        }
    }
}
