/*
 * Hosts two comic ranking pages in a ViewPager2 with tabs, and keeps one sort key ("zong", "ri" or
 * "yue") that every request made through getComicMangeRanking carries. Swiping to a page records
 * its index in curPage, may show an interstitial ad, and calls select() on that page's fragment.
 * Tapping a sort button greys all three buttons, highlights the tapped one, calls select() on the
 * current fragment and shows an interstitial. Ranking results from the view model's LiveData go to
 * the fragment at curPage, together with the sort key and the background image view. A banner ad
 * is placed in the bottom container once, during setup.
 */
package com.galrivik.vault.ui.activity.comic

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.adaction.BannerAdStateDelegate
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.databinding.ActivityComicRankingBinding
import com.galrivik.vault.ui.adapter.comic.NovelDetailsPagerAdapter
import com.galrivik.vault.ui.fragment.comic.ComicRankingFragment
import com.galrivik.vault.ui.fragment.comic.ComicRankingType
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.comic.ComicChartViewModel as ComicRankingViewModel
import com.google.android.material.tabs.TabLayoutMediator

class ComicRankingActivity : BaseActivity<ActivityComicRankingBinding, ComicRankingViewModel>() {
    private val TAG = "ComicRankingActivity"

    private lateinit var novelDetailsPagerAdapter: NovelDetailsPagerAdapter

    /**
     * Tab labels are looked up by pager position, so this list must stay as long as fragments and
     * in the same order; a page without a label would make tabs[position] throw.
     */
    private val tabs: List<String> = listOf("耽美排行榜", "韩漫排行榜")

    /**
     * Starts as "zong", matching the default highlighted button. Every sort click changes it, and
     * the new value is read by both requests and setData.
     */
    private var sort: String = "zong"

    /**
     * Set only in onPageSelected. It starts at 0, ViewPager2's initial item, so the results
     * observer and the sort buttons target the visible page.
     */
    private var curPage: Int = 0

    private var type: String = "danman"

    private val fragments: MutableList<ComicRankingFragment> = ArrayList()

    /**
     * Resolved on first use to the app-wide AdsViewModel, which is shared by every ad delegate
     * created here.
     */
    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    override fun getViewBinding(): ActivityComicRankingBinding = ActivityComicRankingBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<ComicRankingViewModel> {
        return ComicRankingViewModel::class.java
    }

    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()

        // The order of adding fixes the pager positions: ZM at 0 and HM at 1, matching the two tab
        // labels.
        fragments.add(ComicRankingFragment.newInstance(ComicRankingType.ZM))
        fragments.add(ComicRankingFragment.newInstance(ComicRankingType.HM))

        novelDetailsPagerAdapter = NovelDetailsPagerAdapter(supportFragmentManager, lifecycle, fragments)
        binding.viewPager.apply {
            adapter = novelDetailsPagerAdapter
        }
        // 将TabLayout与ViewPager2关联
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabs[position]
        }.attach()

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // curPage is updated before select(), so any results that arrive afterwards are
                // routed to this page rather than the previous one.
                curPage = position
                // A swipe shows an interstitial only when AppDataManager allows it for the
                // CLICK_RANK trigger and the reader's VIP status.
                if (AppDataManager.shouldShowSpecialIntersAd(AdTrigger.CLICK_RANK.value, App.isComicVip())) {
                    AdShowManager.showIntersAd(
                        activity = this@ComicRankingActivity,
                        delegate = IntersAdStateDelegate(
                            adsViewModel = adsViewModel,
                            adTrigger = AdTrigger.CLICK_RANK.value
                        ),
                        isVip = App.isComicVip()
                    )
                }
                novelDetailsPagerAdapter.getItem(curPage).select()
            }
        })

        // This runs once per initData, so the banner is not renewed on swipes or sort changes.
        AdShowManager.showBannerAd(
            activity = this,
            container = binding.bannerAdView,
            delegate = BannerAdStateDelegate(
                viewModel = adsViewModel,
                triggerPoint = AdTrigger.COMIC_RANK_BOTTOM.value
            ),
            isVip = App.isComicVip()
        )
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.comicMangaRankingResult.observe(this) {
            LogUtil.d(TAG, "comicMangaRankingResult: $it")

            // Results go to the fragment that is current when they arrive; the view model passes on
            // only the newest request's answer, which a swipe makes the new page's own.
            novelDetailsPagerAdapter.getItem(curPage).setData(it, sort, binding.imgBg)
        }

    }

    override fun initClick() {
        super.initClick()

        // The three sort buttons follow one pattern: set sort, reset every button, highlight
        // itself, then re-select only the current page. The other page is not told about the
        // change until a swipe selects it.
        binding.riBt.setOnClickListener {
            // sort is assigned before select(), so any request that reaches getComicMangeRanking
            // afterwards already carries the new key.
            sort = "ri"
            setButton()

            binding.riBt.setTextColor(resources.getColor(R.color.white))
            binding.riImg.visibility = View.VISIBLE
            novelDetailsPagerAdapter.getItem(curPage).select()
            showRankSortIntersAd()
        }

        binding.yueBt.setOnClickListener {
            sort = "yue"
            setButton()

            binding.yueBt.setTextColor(resources.getColor(R.color.white))
            binding.yueImg.visibility = View.VISIBLE
            novelDetailsPagerAdapter.getItem(curPage).select()
            showRankSortIntersAd()
        }

        binding.zongBt.setOnClickListener {
            sort = "zong"
            setButton()

            binding.zongBt.setTextColor(resources.getColor(R.color.white))
            binding.zongImg.visibility = View.VISIBLE
            novelDetailsPagerAdapter.getItem(curPage).select()
            showRankSortIntersAd()
        }
    }

    /**
     * Unlike a page swipe, this does not consult AppDataManager, so every sort tap asks
     * AdShowManager for an interstitial.
     */
    private fun showRankSortIntersAd() {
        AdShowManager.showIntersAd(
            activity = this,
            delegate = IntersAdStateDelegate(
                adsViewModel = adsViewModel,
                adTrigger = AdTrigger.COMIC_RANK_SORT.value
            ),
            isVip = App.isComicVip()
        )
    }


    /**
     * The caller supplies page, size and type, and this activity adds its current sort. For
     * example, after a tap on the "ri" button, a call with (1, 20, t) requests (1, 20, t, "ri").
     */
    fun getComicMangeRanking(pageNo: Int, pageSize: Int, type: String) {
        this.type = type
        viewModel.getComicMangeRanking(
            pageNo,
            pageSize,
            type,
            sort
        )
    }

    /**
     * All three buttons are reset so that only the one highlighted afterwards stands out.
     * INVISIBLE keeps the indicator images' layout space, so the row does not shift.
     */
    private fun setButton() {
        binding.riBt.setTextColor(resources.getColor(R.color.grey))
        binding.riImg.visibility = View.INVISIBLE

        binding.zongBt.setTextColor(resources.getColor(R.color.grey))
        binding.zongImg.visibility = View.INVISIBLE

        binding.yueBt.setTextColor(resources.getColor(R.color.grey))
        binding.yueImg.visibility = View.INVISIBLE
    }

}
