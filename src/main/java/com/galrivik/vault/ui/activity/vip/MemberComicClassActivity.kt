/*
 * Shows a member-only comic catalogue as a paged three-column grid, filtered by a class label, a
 * serialization state and a sort order. Setup only asks the view model for the class labels. When
 * they arrive, addLabel draws them and picks the first label's classId, and only then is the first
 * page requested. Every filter tap, label tap and pull-to-refresh resets pageNo to 1 so the result
 * replaces the list, while load-more raises pageNo so the result is appended. The fields pageNo,
 * serialize, sort and classId are shared state read by every list request, and ads go through
 * AdShowManager into a banner and into slots the adapter provides.
 */
package com.galrivik.vault.ui.activity.vip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.adaction.BannerAdStateDelegate
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.data.model.remote.ComicClassLabelData
import com.galrivik.vault.data.model.remote.MemberComicListData
import com.galrivik.vault.databinding.ActivityMemberComicClassBinding
import com.galrivik.vault.ui.activity.comic.ComicDetailsActivity
import com.galrivik.vault.ui.adapter.vip.MemberComicClassAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.vip.MemberComicClassViewModel
import java.io.Serializable

/**
 * initClick and the errorState observer use comicClassAdapter, a lateinit set in initData, so
 * initData has to run before them or the access throws.
 */
class MemberComicClassActivity : BaseActivity<ActivityMemberComicClassBinding, MemberComicClassViewModel>() {

    private val TAG = "MemberComicClassActivity"

    private lateinit var comicClassAdapter: MemberComicClassAdapter

    /**
     * A 1-based page number sent with each request; 1 makes the result replace the list, and any
     * higher value makes it append.
     */
    private var pageNo: Int = 1
    /**
     * Also the threshold for the no-more-data footer and the divisor in the error rollback.
     */
    private val pageSize: Int = 18
    /**
     * Set only by the three serialization tabs and sent unchanged with each request.
     */
    private var serialize: String = "全部"
    private var sort: String = "hot"
    /**
     * Stays empty until the labels load; addLabel then sets it to the first label's classId, or to
     * empty if that is null.
     */
    private var classId: String = ""

    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    override fun getViewBinding(): ActivityMemberComicClassBinding =
        ActivityMemberComicClassBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<MemberComicClassViewModel> =
        MemberComicClassViewModel::class.java

    override fun initData() {
        super.initData()
        binding.root.findViewById<TextView>(R.id.title)?.text = "会员专区"
        binding.recyclerView.apply {
            // Three columns, so a span size of 3 fills a whole row.
            layoutManager = GridLayoutManager(this@MemberComicClassActivity, 3, RecyclerView.VERTICAL, false)
            // Every seventh item spans the full row
            (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // For example, positions 6, 13 and 20 (the 7th, 14th and 21st items) get span
                    // 3, and all others get span 1.
                    val isFullWidth = (position + 1) % 7 == 0
                    return if (isFullWidth) 3 else 1
                }
            }
            comicClassAdapter = MemberComicClassAdapter(this@MemberComicClassActivity)
            adapter = comicClassAdapter
        }
        binding.classicsHeader.setEnableLastTime(false)
        // The list is not requested here, because its request needs classId, which comes with the
        // labels.
        viewModel.getComicComicClass()

        // Passes the comic VIP flag together with a banner delegate tied to the COMIC_CLASS_BOTTOM
        // trigger.
        AdShowManager.showBannerAd(
            this@MemberComicClassActivity,
            binding.bannerAdView,
            BannerAdStateDelegate(adsViewModel, AdTrigger.COMIC_CLASS_BOTTOM.value),
            App.isComicVip()
        )
    }

    override fun initObserver() {
        super.initObserver()
        // Worked case: page 3 fails while 36 items are shown, so (36 + 17) / 18 = 2 and pageNo
        // drops to 2. With an empty list it becomes 0.
        viewModel.errorState.observe(this) {
            // A failed load-more leaves fewer pages shown than pageNo; it steps back, so the next
            // load-more asks for the failed page again.
            pageNo = minOf(pageNo, (comicClassAdapter.list.size + pageSize - 1) / pageSize)
        }
        viewModel.getComicComicClassResult.observe(this@MemberComicClassActivity) {
            LogUtil.d(TAG, "getComicComicClassResult: $it")
            // The labels are drawn first so that classId holds the first label before the first
            // page is requested.
            addLabel(it)
            viewModel.memberComicList(pageNo, pageSize, classId, serialize, sort)
        }
        viewModel.memberComicListResult.observe(this@MemberComicClassActivity) {
            LogUtil.d(TAG, "getComicComicClassPageResult: $it")
            // A page shorter than pageSize means the server has no more items, so the footer shows
            // there is no more; with 18, a page of 17 ends paging and a full page clears it again.
            binding.classicsFooter.setNoMoreData(it.size < pageSize)
            // The item count (ad rows included) is read before adding, so it marks the position where
            // the new page starts.
            val currentSize = comicClassAdapter.itemCount
            // Page 1 comes from a reset (filter, label or refresh), so the old items are replaced
            // and the whole list redrawn.
            if (pageNo == 1) {
                comicClassAdapter.setData(it.toMutableList())
                comicClassAdapter.notifyDataSetChanged()
            } else {
                comicClassAdapter.addData(it.toMutableList())
                // The inserted count is the item count after adding minus the count before it, so
                // any ad rows the adapter adds are counted too.
                comicClassAdapter.notifyItemRangeInserted(currentSize, comicClassAdapter.itemCount - currentSize)
            }
        }
    }

    override fun initClick() {
        super.initClick()
        // The adapter reports item taps through this listener and also asks it to fill ad
        // containers.
        comicClassAdapter.setOnItemClickListener(object :
            MemberComicClassAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, bean: MemberComicListData?) {
                // A null bean does nothing: no behavior record and no navigation.
                bean?.let {
                    // Records the click with the comic's name, or an empty string when the name is
                    // null.
                    viewModel.behaviorAdd(
                        BehaviorTrigger.COMIC_VIP.value,
                        "other",
                        "userClick",
                        "会员专区",
                        "点击漫画书",
                        "漫画作品-VIP-会员专区",
                        it.comicName ?: "",
                        "会员专区",
                        ""
                    )
                    val context: Context = this@MemberComicClassActivity
                    val pairs = arrayOf<Pair<String, Any?>>(
                        Pair("id", it.comicId),
                        Pair("clickSource", "会员漫画分类"),
                        Pair("source", "会员分类")
                    )
                    val intent = Intent(context, ComicDetailsActivity::class.java)
                    // The when picks the putExtra overload that matches each value's runtime type;
                    // a value of any other type, or null, is skipped, so a null comicId adds no
                    // "id" extra.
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
                    context.startActivity(intent)
                }
            }

            // Each container the adapter hands over gets a native ad under the COMIC_CLASS_NATIVE
            // trigger, with the same VIP flag as the banner.
            override fun addAdsView(adsView: ViewGroup) {
                AdShowManager.showNativeAd(
                    this@MemberComicClassActivity,
                    adsView,
                    NativeAdStateDelegate(adsViewModel, AdTrigger.COMIC_CLASS_NATIVE.value),
                    App.isComicVip()
                )
            }
        })
        // The three serialization tabs act as one choice: the tapped one turns colorff4, the other
        // two turn black, and the list reloads from page 1 with the new value.
        binding.all.setOnClickListener {
            binding.all.setTextColor(resources.getColor(R.color.colorff4))
            binding.instalments.setTextColor(resources.getColor(R.color.black))
            binding.end.setTextColor(resources.getColor(R.color.black))
            serialize = "全部"
            getListData()
        }
        binding.instalments.setOnClickListener {
            binding.all.setTextColor(resources.getColor(R.color.black))
            binding.instalments.setTextColor(resources.getColor(R.color.colorff4))
            binding.end.setTextColor(resources.getColor(R.color.black))
            serialize = "连载"
            getListData()
        }
        binding.end.setOnClickListener {
            binding.all.setTextColor(resources.getColor(R.color.black))
            binding.instalments.setTextColor(resources.getColor(R.color.black))
            binding.end.setTextColor(resources.getColor(R.color.colorff4))
            serialize = "完结"
            getListData()
        }
        // The sort tabs work the same way as the serialization tabs, setting sort to "hot", "new"
        // or "update".
        binding.hot.setOnClickListener {
            binding.hot.setTextColor(resources.getColor(R.color.colorff4))
            binding.newTab.setTextColor(resources.getColor(R.color.black))
            binding.updata.setTextColor(resources.getColor(R.color.black))
            sort = "hot"
            getListData()
        }
        binding.newTab.setOnClickListener {
            binding.hot.setTextColor(resources.getColor(R.color.black))
            binding.newTab.setTextColor(resources.getColor(R.color.colorff4))
            binding.updata.setTextColor(resources.getColor(R.color.black))
            sort = "new"
            getListData()
        }
        binding.updata.setOnClickListener {
            binding.newTab.setTextColor(resources.getColor(R.color.black))
            binding.hot.setTextColor(resources.getColor(R.color.black))
            binding.updata.setTextColor(resources.getColor(R.color.colorff4))
            sort = "update"
            getListData()
        }
        // A refresh keeps all current filters and only resets the page. The spinner is closed
        // right away, not when the data arrives.
        binding.refreshLayout.setOnRefreshListener {
            getListData()
            it.finishRefresh()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            // pageNo is raised before the request is sent; if the request fails, the errorState
            // observer brings it back down.
            pageNo++
            viewModel.memberComicList(pageNo, pageSize, classId, serialize, sort)
            it.finishLoadMore()
        }
        binding.fold.setOnClickListener {
            // maxLines 0 is taken to mean the labels are expanded. A tap toggles between that
            // state and a two-line limit, rotating the arrow to match.
            if (binding.labelView.maxLines == 0) {
                binding.fold.text = "展开"
                binding.foldImg.rotation = 0F
                binding.labelView.maxLines = 2
            } else {
                binding.fold.text = "收起"
                binding.foldImg.rotation = 180F
                binding.labelView.maxLines = 0
            }
        }
    }

    /**
     * Shared by the six tabs and by refresh; because pageNo is 1, the result replaces the list.
     */
    private fun getListData() {
        pageNo = 1
        viewModel.memberComicList(pageNo, pageSize, classId, serialize, sort)
    }

    /**
     * setLabels calls this lambda once for each label, with its view, position and data, and uses
     * the returned string as the label's text. labelText remembers the highlighted view so the
     * next tap can reset it to black.
     */
    private fun addLabel(result: List<ComicClassLabelData>) {
        var labelText: TextView? = null
        binding.labelView.setLabels(result) { label, position, data ->
            if (position == 0) {
                label.setTextColor(resources.getColor(R.color.colorff4))
                classId = result[0].classId ?: ""
                labelText = label
            }
            // The position is stored as the tag, so the click handler can find the label's entry
            // in result.
            label.setTag(position)
            label.setOnClickListener {
                labelText?.setTextColor(resources.getColor(R.color.black))
                val labelView = it as TextView
                labelView.setTextColor(resources.getColor(R.color.colorff4))
                labelText = labelView
                classId = result[labelView.tag as Int].classId ?: ""
                pageNo = 1
                viewModel.memberComicList(pageNo, pageSize, classId, serialize, sort)
            }
            // The lambda's return value is the label text; a null className falls back to the same
            // string as the default serialize value.
            data.className ?: "全部"
        }
    }
}
