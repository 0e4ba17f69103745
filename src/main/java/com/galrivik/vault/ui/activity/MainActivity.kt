package com.galrivik.vault.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galrivik.vault.App
import com.galrivik.vault.ad.AdIdGenerator
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.IntersTimer
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.SpUtil
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.databinding.ActivityMainBinding
import com.galrivik.vault.ui.callback.HomeScrollListener
import com.galrivik.vault.ui.dialog.AdsMainDialog
import com.galrivik.vault.ui.dialog.ChangeTabVipDialog
import com.galrivik.vault.ui.dialog.CouponDialog
import com.galrivik.vault.ui.dialog.UpdataDialog
import com.galrivik.vault.ui.dialog.new_dialog.XsflDialog
import com.galrivik.vault.ui.fragment.bookshelf.BookFragment
import com.galrivik.vault.ui.fragment.comic.ComicFragment
import com.galrivik.vault.ui.fragment.novel.NovelFragment
import com.galrivik.vault.ui.fragment.ai.PartnerPageFragment
import com.galrivik.vault.ui.fragment.picture.PictureFragment
import com.galrivik.vault.ui.fragment.mine.MineFragment
import com.galrivik.vault.ui.fragment.video.VideoFragment
import com.galrivik.vault.ui.fragment.vip.VipFragment
import com.galrivik.vault.viewmodel.MainViewModel
import com.google.android.material.tabs.TabLayout

/**
 * 主页: the bottom tabs over one fragment container (tabs are shown and hidden, not replaced),
 * and the app-wide pop-ups: coupon on the first visit, then the ads dialog while ads are left to
 * watch, else the free-VIP offer; the version update; the offers when the tab changes.
 */
class MainActivity : BaseActivity<ActivityMainBinding, MainViewModel>(), HomeScrollListener {

    companion object {
        /** Open the VIP tab when the main screen is next in front. */
        var goVip = false

        /** Open the SDK screen when the main screen is next in front. */
        var goToSDK = false

        /** The next payment offers Alipay only. */
        var onlyAliPay = false

        private var splashGoVip = false

        /** The splash screen's VIP offer was taken: open the VIP tab. */
        fun setSplashGoVip(value: Boolean) {
            splashGoVip = value
        }
    }

    /** A bottom tab: the page name banners use (goNativeTab), its title and its fragment. */
    private class Tab(val page: String, val title: String, val create: () -> Fragment)

    private val tabs = listOf(
        Tab("home", "首页") { ComicFragment() },
        Tab("bookshelf", "书架") { BookFragment() },
        Tab("novel", "小说") { NovelFragment() },
        Tab("role_companion", "伴侣") { PartnerPageFragment() },
        Tab("video", "视频") { VideoFragment() },
        Tab("youliao", "有料") { PictureFragment() },
        Tab("profile", "我的") { MineFragment() },
        Tab("vip", "会员") { VipFragment() },
    )
    private val fragments = HashMap<String, Fragment>()

    var currentFragment: Fragment? = null
        private set
    var adsDialog: AdsMainDialog? = null
        private set
    val adsViewModel by lazy { App.adsViewModel }
    private var changeTabOfferShown = false

    override fun getViewBinding() = ActivityMainBinding.inflate(layoutInflater)

    override fun getViewModelClass() = MainViewModel::class.java

    override fun initData() {
        tabs.forEach { binding.tabLayout.addTab(binding.tabLayout.newTab().setText(it.title)) }
        if (tabs.isNotEmpty()) showTab(0)
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                showTab(tab?.position ?: 0)
                IntersTimer.showAd()
                onTabChanged()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        viewModel.checkVersion(packageManager.getPackageInfo(packageName, 0).versionCode)
        if (!App.isVip()) showStartDialog()
        IntersTimer.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        IntersTimer.cancel()
    }

    override fun initObserver() {
        viewModel.versionResult.observe(this) { data ->
            val dialog = UpdataDialog(this, data)
            dialog.setListener(UpdataDialogClickListener(data, this, dialog))
            dialog.show()
        }
    }

    override fun onResume() {
        super.onResume()
        if (goVip || splashGoVip) {
            goVip = false
            splashGoVip = false
            goVip()
        }
        if (goToSDK) {
            goToSDK = false
            goSDK()
        }
    }

    private fun showTab(position: Int) {
        val tab = tabs[position]
        val transaction = supportFragmentManager.beginTransaction()
        currentFragment?.let { transaction.hide(it) }
        val fragment = fragments[tab.page] ?: tab.create().also {
            fragments[tab.page] = it
            transaction.add(binding.container.id, it, tab.page)
        }
        transaction.show(fragment).commitNow()
        currentFragment = fragment
    }

    /** The home feed scrolled to y: the tab bar makes room while the feed is scrolled down. */
    override fun scroll(position: Int) {
        binding.tabLayout.visibility = if (position > 0) View.GONE else View.VISIBLE
    }

    /** Opens the tab of a banner's nativePage, or the SDK screen for "sdk"; an unknown page changes nothing. */
    fun goNativeTab(nativePage: String) {
        if (nativePage == "sdk") return goSDK()
        val position = tabs.indexOfFirst { it.page == nativePage }
        if (position >= 0) binding.tabLayout.getTabAt(position)?.select()
    }

    /** The profile tab starts the nickname screen from this activity: its result goes back to the tab. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    fun goVip() = goNativeTab("vip")

    fun goSDK() {
        startActivity(Intent(this, SdkActivity::class.java))
    }

    /** A tab change brings the interstitial when its position is on, else once the VIP offer. */
    private fun onTabChanged() {
        if (App.isVip()) return
        if (AppDataManager.shouldShowSpecialIntersAd("navigation_changed", false)) {
            AdShowManager.showIntersAd(this, NavigationChangedIntersAdDelegate(adsViewModel), false)
        } else if (!changeTabOfferShown) {
            changeTabOfferShown = true
            ChangeTabVipDialog(this, 10 * 60 * 1000L).apply {
                setListener(object : ChangeTabVipDialog.IClickListener {
                    override fun onShow(feedContainer: ViewGroup) = showNative(feedContainer, SwitchFragmentNativeAdDelegate(adsViewModel, "change_tab"))
                    override fun onClick() = goVip()
                    override fun onClose() {}
                })
            }.show()
        }
    }

    private fun showNative(container: ViewGroup, delegate: NativeAdStateDelegate) =
        AdShowManager.showNativeAd(this, container, delegate, App.isVip())

    /** The first visit shows the coupon; later ones the ads dialog while ads are left, else the free-VIP offer. */
    private fun showStartDialog() {
        val adData = AppDataManager.getAdData()
        if (!SpUtil.getBoolean(this, "KEY_COUPON_SHOW")) {
            SpUtil.putBoolean(this, "KEY_COUPON_SHOW", true)
            CouponDialog(this).apply {
                setListener(object : CouponDialog.IClickListener {
                    override fun onShow(feedContainer: ViewGroup) = showNative(feedContainer, CouponNativeAdDelegate(adsViewModel, "coupon"))
                    override fun onClick() {}
                    override fun onClose() = AdShowManager.showRewardAd(this@MainActivity, CouponRewardedVideoDelegate(adsViewModel, "coupon_close"), App.isVip())
                })
            }.show()
        } else if (adData != null && SpUtil.getInt(this, "LOOK_ADS", 1) <= (adData.numberOfAds ?: 3)) {
            val groupId = AdIdGenerator.generateIdForAdGroupId()
            adsDialog = AdsMainDialog(this).apply {
                setTipListener(object : AdsMainDialog.TipListener {
                    override fun sure() = AdShowManager.showRewardAd(
                        this@MainActivity,
                        AdsDialogSureRewardDelegate(groupId, SpUtil.getInt(this@MainActivity, "LOOK_ADS", 1), this@MainActivity, adsViewModel, "ads_dialog", loadingDialog),
                        App.isVip()
                    )
                    override fun vip() {
                        dismiss()
                        goVip()
                    }
                    override fun close() {
                        adsDialog = null
                    }
                })
            }
            adsDialog?.show()
        } else {
            XsflDialog(this, object : XsflDialog.IClickListener {
                override fun onClick() = showFreeVipRewardAd(0, adData?.numberOfAds ?: 3)
                override fun onClose() {
                    if (AppDataManager.shouldShowSpecialIntersAd("free_vip", false)) {
                        AdShowManager.showIntersAd(this@MainActivity, SwitchFragmentFreeVipIntersDelegate(adsViewModel), App.isVip())
                    }
                }
                override fun onShow(feedContainer: ViewGroup?) {
                    feedContainer?.let { showNative(it, SwitchFragmentFreeVipNativeDelegate(adsViewModel)) }
                }
            }).show()
        }
    }

    /** One round of the free-VIP reward loop: completed of total ads watched so far. */
    fun showFreeVipRewardAd(completed: Int, total: Int) {
        AdShowManager.showRewardAd(this, FreeVipRewardAdDelegate(completed, total, this, adsViewModel), App.isVip())
    }
}
