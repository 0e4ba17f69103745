/*
 * Tests the dialogs MainActivity shows on entry and its routing flags. setUp loads the server
 * config before each test. Tests that want a later dialog first set KEY_COUPON_SHOW to true,
 * because the first test shows that flag is set once the coupon dialog has been shown. shown<T>()
 * finds the dialog on screen and views(bind) binds its layout for clicking. The ads-dialog
 * progress is read from the LOOK_ADS count in SpUtil.
 */
package com.galrivik.vault.ui.activity

import android.content.Intent
import com.galrivik.vault.App
import com.galrivik.vault.TestServer
import com.galrivik.vault.adEventsOf
import com.galrivik.vault.common.utils.SpUtil
import com.galrivik.vault.data.model.remote.SystemUpdataData
import com.galrivik.vault.databinding.DialogCouponChangeTabBinding
import com.galrivik.vault.databinding.DialogCouponNewBinding
import com.galrivik.vault.databinding.DialogTip2Binding
import com.galrivik.vault.databinding.DialogUpdataBinding
import com.galrivik.vault.databinding.DialogXsflBinding
import com.galrivik.vault.loadServerConfig
import com.galrivik.vault.shown
import com.galrivik.vault.views
import com.galrivik.vault.ui.dialog.AdsMainDialog
import com.galrivik.vault.ui.dialog.ChangeTabVipDialog
import com.galrivik.vault.ui.dialog.CouponDialog
import com.galrivik.vault.ui.dialog.UpdataDialog
import com.galrivik.vault.ui.dialog.new_dialog.XsflDialog
import com.galrivik.vault.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = loadServerConfig()

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun firstVisitShowsTheCouponAndTheOptionalUpdate() {
        val main = launch()
        val coupon = shown<CouponDialog>().views(DialogCouponNewBinding::bind)
        // The flag is set as soon as the coupon dialog shows, so the coupon appears only on a
        // first visit.
        assertTrue(SpUtil.getBoolean(main, "KEY_COUPON_SHOW"))
        // The native ad adds one child view, and the countdown text starts below one hour, reading
        // 00:59: followed by the seconds.
        waitUntil { coupon.nativeAdView.childCount == 1 && coupon.timeHour.text.startsWith("限时倒计时：00:59:") }
        coupon.couponPrice.performClick()
        // goVip is static state on MainActivity. The coupon click sets it and starts MainActivity
        // again.
        assertTrue(MainActivity.goVip)
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        val update = shown<UpdataDialog>()
        update.views(DialogUpdataBinding::bind).close.performClick()
        // Closing the optional update reports version "7" to the server and keeps the main screen
        // open.
        waitUntil { TestServer.server.versionCloses.contains("7") }
        assertFalse(update.isShowing)
        assertFalse(main.isFinishing)
    }

    @Test
    fun adsDialogCountsWatchedAdsUntilItsTotal() {
        SpUtil.putBoolean(App.instance, "KEY_COUPON_SHOW", true)
        val main = launch()
        val dialog = shown<AdsMainDialog>()
        val views = dialog.views(DialogTip2Binding::bind)
        assertEquals("开通VIP免广告", views.vip.text)
        views.sure.performClick()
        // LOOK_ADS defaults to 1 here, and each watched ad adds one. A value of 2 shows as 1 of 3
        // on the button.
        waitUntil { SpUtil.getInt(main, "LOOK_ADS", 1) == 2 }
        assertEquals("看视频领福利（1/3）", views.sure.text)
        // After the first ad, the combined interstitial runs and reports three events under
        // "out_ads_back".
        waitUntil { adEventsOf("out_ads_back").size == 3 } // the combined interstitial followed
        views.sure.performClick()
        waitUntil { SpUtil.getInt(main, "LOOK_ADS", 1) == 3 }
        views.sure.performClick()
        // After the third ad the dialog closes, and the activity clears its adsDialog reference.
        waitUntil { !dialog.isShowing && main.adsDialog == null }
    }

    @Test
    fun freeVipOfferRunsTheRewardLoopToItsTotal() {
        SpUtil.putBoolean(App.instance, "KEY_COUPON_SHOW", true)
        // With LOOK_ADS already at 4, the launch shows the free-VIP offer rather than the ads
        // dialog.
        SpUtil.putInt(App.instance, "LOOK_ADS", 4)
        launch()
        val offer = shown<XsflDialog>().views(DialogXsflBinding::bind)
        waitUntil { offer.nativeAdView.childCount == 1 }
        offer.btn.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "今日免费会员已全部领完，明日再来碰碰运气~" }
        // The offer runs three reward ads, each closed under "no_ad", before the all-claimed toast
        // appears.
        assertEquals(3, adEventsOf("no_ad").count { it["type"].asString == "close" })
    }

    @Test
    fun flagsAndTheSdkPageOpenTheSdkScreenAndAForcedUpdateEndsTheApp() {
        SpUtil.putBoolean(App.instance, "KEY_COUPON_SHOW", true)
        // goToSDK is static state that the launch consumes: it opens SdkActivity and is reset to
        // false.
        MainActivity.goToSDK = true
        val main = launch()
        assertEquals(SdkActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertFalse(MainActivity.goToSDK)
        // goNativeTab with the "sdk" page also opens SdkActivity.
        main.goNativeTab("sdk") // a banner's "sdk" page inside the main screen
        assertEquals(SdkActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        // A forced update is built by hand, so its dialog and listener are wired exactly as the
        // activity wires them.
        val forced = SystemUpdataData(apkPath = "http://127.0.0.1:18080/app.apk", isForceUpdate = true)
        val dialog = UpdataDialog(main, forced)
        val listener = UpdataDialogClickListener(forced, main, dialog)
        dialog.setListener(listener)
        dialog.show()
        dialog.views(DialogUpdataBinding::bind).sure.performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.action)
        // The download click opens the apk url with ACTION_VIEW, and a forced update keeps its
        // dialog showing.
        assertTrue(dialog.isShowing)
        // Closing a forced update finishes the main screen.
        listener.onClose()
        assertTrue(main.isFinishing)
    }

    @Test
    fun changeTabOfferCountsDownAndItsButtonsReport() {
        SpUtil.putBoolean(App.instance, "KEY_COUPON_SHOW", true)
        val main = launch()
        var clicked = false
        // The dialog is given 5000 as its countdown. The wait expects the seconds field to reach
        // "04" after it starts.
        val dialog = ChangeTabVipDialog(main, 5000).apply {
            setListener(object : ChangeTabVipDialog.IClickListener {
                override fun onShow(feedContainer: android.view.ViewGroup) {}
                override fun onClick() { clicked = true }
                override fun onClose() {}
            })
        }
        dialog.show()
        val views = dialog.views(DialogCouponChangeTabBinding::bind)
        waitUntil { views.timeSecond.text == "04" }
        views.btnAnimation.performClick()
        // The button calls onClick on the listener and also dismisses the dialog.
        assertTrue(clicked && !dialog.isShowing)
    }
}
