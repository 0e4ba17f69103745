/*
 * Builds the novel home screen: a featured top book, a four-column recommendation grid, a vertical
 * list of category groups, and native and banner ads. initData creates both adapters, sets the
 * click listeners, then asks the view model to load home data and shows the ads. When
 * novelHomeResult emits, the observer fills the top section and grid, and builds the category
 * groups through addListData. The observer uses both adapters with !!, so initData must have
 * created them before the first emission. The native ad is shown again each time the fragment is
 * unhidden.
 */
package com.galrivik.vault.ui.fragment.novel

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.App
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.adaction.BannerAdStateDelegate
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.common.base.BaseFragment
import com.galrivik.vault.common.utils.GlideUtil
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.common.utils.mainHandler
import com.galrivik.vault.data.model.remote.NovelData
import com.galrivik.vault.data.model.remote.NovelHomeListData
import com.galrivik.vault.databinding.FragmentNovelBinding
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.novel.NovelBookshelfActivity
import com.galrivik.vault.ui.activity.novel.NovelClassActivity
import com.galrivik.vault.ui.activity.novel.NovelCollectActivity
import com.galrivik.vault.ui.activity.novel.NovelDetailsActivity
import com.galrivik.vault.ui.activity.novel.NovelSearchActivity
import com.galrivik.vault.ui.adapter.novel.NovelAdapter
import com.galrivik.vault.ui.adapter.novel.NovelRecommendAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.novel.NovelViewModel

/**
 * @desc Novel Fragment 页面
 */
class NovelFragment : BaseFragment<FragmentNovelBinding, NovelViewModel>() {
    private val TAG = "NovelFragment"
    private var novelAdapter: NovelAdapter? = null
    private var novelRecommendAdapter: NovelRecommendAdapter? = null
    /**
     * Each group's title and label come from these two arrays, indexed by the fixed position
     * passed to addListData: 0 for chunai through 5 for wuxia. Both arrays need the same length
     * and order.
     */
    private val novelTitleString = arrayOf("纯爱", "校园", "都市", "灵异", "穿越", "武侠")
    private val novelBgString = arrayOf("纯", "校", "都", "灵", "穿", "武")

    // 获取App级别的广告ViewModel实例
    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentNovelBinding {
        return FragmentNovelBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass(): Class<NovelViewModel> {
        return NovelViewModel::class.java
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.novelHomeResult.observe(this) {
            LogUtil.d(TAG, "NovelHomeResult: $it")
            // The top book and the grid change only when more than four recommendations arrive.
            // With four or fewer, whatever they showed before stays, or they stay empty on the
            // first load.
            if (it.recommend.size > 4) {
                novelRecommendAdapter!!.setData(it.recommend)
                novelRecommendAdapter!!.notifyDataSetChanged()
                GlideUtil.loadImage(mContext, it.recommend[0].picH, binding.img)
                binding.details.text = it.recommend[0].content
                binding.title.text = it.recommend[0].name
                binding.label.text = it.recommend[0].className

                // The listener captures this emission's list, so the top book opens recommend[0]
                // from the last emission that had more than four items.
                binding.topBook.setOnClickListener { _ ->
                    val intent = Intent(mContext, NovelDetailsActivity::class.java)
                    intent.putExtra("id", it.recommend[0].id)
                    mContext.startActivity(intent)
                }
            }
            // 分类列表数据
            val listData = mutableListOf<NovelHomeListData>()
            // chunai is skipped only when empty, while the other five are skipped only when null.
            // An empty but non-null list in those five still adds a group with no books.
            if (it.chunai.isNotEmpty()) {
                addListData(it.chunai, listData, 0)
            }
            if (it.xiaoyuan != null) {
                addListData(it.xiaoyuan, listData, 1)
            }
            if (it.dushi != null) {
                addListData(it.dushi, listData, 2)
            }
            if (it.lingyi != null) {
                addListData(it.lingyi, listData, 3)
            }
            if (it.chuanyue != null) {
                addListData(it.chuanyue, listData, 4)
            }
            if (it.wuxia != null) {
                addListData(it.wuxia, listData, 5)
            }
            // Groups are appended in this fixed order and skipped categories leave no gap. If
            // xiaoyuan is null, for example, dushi becomes the second item the adapter sees.
            novelAdapter!!.setData(listData)
            novelAdapter!!.notifyDataSetChanged()
        }
    }

    override fun initData() {
        super.initData()

        // 初始化分类列表
        novelAdapter = NovelAdapter(mContext)
        // The category groups scroll vertically in one column.
        binding.recyclerView.layoutManager =
            LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = novelAdapter

        // 推荐书籍
        novelRecommendAdapter = NovelRecommendAdapter(mContext)
        // The recommendation grid uses four columns, so the first four recommendations fill the
        // top row.
        binding.recommendRecyclerView.layoutManager =
            GridLayoutManager(this.activity, 4, GridLayoutManager.VERTICAL, false)
        binding.recommendRecyclerView.adapter = novelRecommendAdapter

        // item 点击
        novelAdapter?.setOnItemClickListener(object : NovelAdapter.OnItemClickListener {
            // Opens the book's details page and passes the book's id as the "id" extra.
            override fun onItemClick(view: View, groupPosition: Int, position: Int, id: String) {
                val intent = Intent(mContext, NovelDetailsActivity::class.java)
                intent.putExtra("id", id)
                mContext.startActivity(intent)
            }

            // Every category header opens the same class screen, whatever the position.
            override fun onClassClick(view: View, position: Int) {
                val intent = Intent(mContext, NovelClassActivity::class.java)
                mContext.startActivity(intent)
            }

            // A native ad goes into the container only when the adapter reports position 1 or 2.
            // Containers at any other position stay empty.
            override fun addAdsView(adsView: ViewGroup, position: Int) {
                if (position == 1 || position == 2) {
                    AdShowManager.showNativeAd(
                        activity = requireActivity(),
                        container = adsView,
                        delegate = NativeAdStateDelegate(
                            adsViewModel = adsViewModel,
                            adTrigger = AdTrigger.NOVEL_NATIVE.value
                        ),
                        isVip = App.isNovelVip()
                    )

                }
            }

        })
        // A tap on any grid item opens that book's details page with its id. The sort value is
        // ignored.
        novelRecommendAdapter?.setOnItemClickListener(object :
            NovelRecommendAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, sort: String, id: String) {
                val intent = Intent(mContext, NovelDetailsActivity::class.java)
                intent.putExtra("id", id)
                mContext.startActivity(intent)
            }

        })
        // The refresh indicator is closed right away, so it stops before the reload finishes. The
        // new data arrives later through the novelHomeResult observer.
        binding.refreshLayout.setOnRefreshListener {
            it.finishRefresh()
            viewModel.bookHome()
        }

        // Only logs the vertical scroll offset and does not change any view.
        binding.nestedScroll.setOnScrollChangeListener { v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            Log.e("NativeAdsUtils", "$scrollY")
        }

        binding.searchRl.setOnClickListener {
            val intent = Intent(mContext, NovelSearchActivity::class.java)
            mContext.startActivity(intent)
        }
        binding.classification.setOnClickListener {
            val intent = Intent(mContext, NovelClassActivity::class.java)
            mContext.startActivity(intent)
        }
        binding.collect.setOnClickListener {
            val intent = Intent(mContext, NovelCollectActivity::class.java)
            mContext.startActivity(intent)
        }
        binding.books.setOnClickListener {
            val intent = Intent(mContext, NovelBookshelfActivity::class.java)
            mContext.startActivity(intent)
        }
        binding.next.setOnClickListener {
            val intent = Intent(mContext, NovelClassActivity::class.java)
            mContext.startActivity(intent)
        }

        // The static goVip flag is set before MainActivity starts, so the flag is already in place
        // when that activity runs.
        binding.vipBt.setOnClickListener {
            MainActivity.goVip = true
            val intent = Intent(mContext, MainActivity::class.java)
            mContext.startActivity(intent)
        }
        // The first load is requested only after the adapters and listeners exist, so results from
        // this load can be shown.
        viewModel.bookHome()
        showAds()
    }

    /**
     * Puts a native ad into nativeAdView at once, then puts a banner into bannerAdView 100 ms
     * later on the main handler. Both ads get the novel VIP state from App.isNovelVip().
     */
    private fun showAds() {
        // 显示原生广告
        AdShowManager.showNativeAd(
            activity = requireActivity(),
            container = binding.nativeAdView,
            delegate = NativeAdStateDelegate(
                adsViewModel = adsViewModel,
                adTrigger = AdTrigger.NOVEL_NATIVE.value
            ),
            isVip = App.isNovelVip()
        )

        // 延迟 100ms 显示横幅广告
        mainHandler.postDelayed({
            // The fragment's view can be destroyed during the 100 ms wait. Returning here keeps
            // the delayed task from using binding or requireActivity after the view is gone.
            if (view == null) return@postDelayed
            AdShowManager.showBannerAd(
                activity = requireActivity(),
                container = binding.bannerAdView,
                delegate = BannerAdStateDelegate(
                    viewModel = adsViewModel,
                    triggerPoint = AdTrigger.NOVEL_BOTTOM.value
                ),
                isVip = App.isNovelVip()
            )
        }, 100)
    }

    /**
     * Wraps one category's book list in a NovelHomeListData and appends it to list. The position
     * must be from 0 to 5, or the array lookups throw.
     */
    private fun addListData(
        bean: List<NovelData>,
        list: MutableList<NovelHomeListData>,
        position: Int,
    ) {
        val data = NovelHomeListData()
        data.name = novelTitleString[position]
        data.bg = novelBgString[position]
        data.classification = bean
        list.add(data)
    }

    /**
     * 当页面显示状态发生改变时调用此方法。
     * 该方法用于处理从隐藏状态变为显示状态时的广告展示逻辑。
     */
    override fun onHiddenChanged(hidden: Boolean) {
        // Only the native ad is reloaded here, and only when the fragment becomes visible. The
        // banner is not reloaded, and hiding the fragment does nothing.
        super.onHiddenChanged(hidden)
        // 判断变更后的状态是否为显示
        if (!hidden) {
            // 显示原生广告
            AdShowManager.showNativeAd(
                activity = requireActivity(),
                container = binding.nativeAdView,
                delegate = NativeAdStateDelegate(
                    adsViewModel = adsViewModel,
                    adTrigger = AdTrigger.NOVEL_NATIVE.value
                ),
                isVip = App.isNovelVip()
            )
        }
    }
}
