/*
 * Shows a splash ad in openAds when the app is resumed and arms a 10 s fallback that finishes the
 * page if nothing loads or shows in time. After the splash closes, an interstitial is shown with
 * the fallback armed again, or the page finishes. Every exit goes through close(), which cancels
 * the fallback before finishing.
 */
package com.galrivik.vault.ui.activity

import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.App
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.ad.adaction.SplashAdStateDelegate
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.common.utils.mainHandler
import com.galrivik.vault.databinding.ActivityHotSplashBinding
import com.galrivik.vault.viewmodel.SplashViewModel
import com.galrivik.vault.viewmodel.ads.AdsViewModel

/**
 * 热启动开屏：展示开屏广告；关闭后若满足插屏条件则展示插屏，最后关闭页面。
 */
class HotSplashActivity : BaseActivity<ActivityHotSplashBinding, SplashViewModel>() {

    private val TAG = "HotSplashActivity"
    private val FALLBACK_TIMEOUT = 10_000L
    /**
     * Set on the first onResume and never reset, so later resumes of this page do not start the
     * flow again.
     */
    private var shown = false
    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    /**
     * One shared Runnable instance, so each removeCallbacks cancels exactly the posting made with
     * postDelayed.
     */
    private val fallbackRunnable = Runnable { close() }

    override fun getViewBinding(): ActivityHotSplashBinding =
        ActivityHotSplashBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<SplashViewModel> = SplashViewModel::class.java

    override fun shouldShowGlobalFab(): Boolean = false

    override fun onResume() {
        super.onResume()
        if (!shown) {
            shown = true
            // Posted to the container's queue, so the ad is shown after onResume returns rather
            // than inside it.
            binding.openAds.post {
                showSplashAd()
            }
            // Armed together with the show request. A load success, a show success or any close
            // removes it.
            mainHandler.postDelayed(fallbackRunnable, FALLBACK_TIMEOUT)
        }
    }

    private fun showSplashAd() {
        LogUtil.d(TAG, "showSplashAd")
        AdShowManager.showSplashAd(
            activity = this,
            container = binding.openAds,
            delegate = object : SplashAdStateDelegate(adsViewModel, AdTrigger.RESUME_SPLASH.value) {
                override fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {
                    super.onLoadSuccess(adEcpmInfo)
                    LogUtil.d(TAG, "onLoadSuccess")
                    // 广告已成功加载，取消兜底关闭，避免误关
                    mainHandler.removeCallbacks(fallbackRunnable)
                }
                // A failed load or show ends the page at once, without waiting for the fallback.
                override fun onLoadFail(errMsg: String) {
                    super.onLoadFail(errMsg)
                    LogUtil.d(TAG, "onLoadFail: $errMsg")
                    close()
                }
                override fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) {
                    super.onShowSuccess(adEcpmInfo)
                    LogUtil.d(TAG, "onShowSuccess")
                    // 展示成功后取消兜底，不再自动关闭
                    mainHandler.removeCallbacks(fallbackRunnable)
                }
                override fun onShowFail(errMsg: String) {
                    super.onShowFail(errMsg)
                    LogUtil.d(TAG, "onShowFail: $errMsg")
                    close()
                }

                override fun onAdClose(closeType: Int, adEcpmInfo: AdEcpmInfo?) {
                    super.onAdClose(closeType, adEcpmInfo)
                    LogUtil.d(TAG, "onAdClose")
                    // Only the splash close leads to the interstitial decision. The fail paths
                    // skip it and close directly.
                    showIntersAdOrClose()
                }
            }
        )
    }

    private fun showIntersAdOrClose() {
        if (AdShowManager.shouldShowIntersAd(App.isVip())) {
            showIntersAd()
        } else {
            close()
        }
    }

    private fun showIntersAd() {
        LogUtil.d(TAG, "showIntersAd")
        // The splash callbacks removed the fallback, so it is posted again to give the
        // interstitial its own 10 s window.
        mainHandler.postDelayed(fallbackRunnable, FALLBACK_TIMEOUT)
        AdShowManager.showIntersAd(
            activity = this,
            delegate = object : IntersAdStateDelegate(adsViewModel, AdTrigger.RESUME_INTERS.value) {
                override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                    super.onAdShow(adEcpmInfo, transId)
                    LogUtil.d(TAG, "inters onAdShow")
                    // 展示成功后取消兜底，不再自动关闭
                    mainHandler.removeCallbacks(fallbackRunnable)
                }
                override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                    super.onAdClose(adEcpmInfo, transId)
                    LogUtil.d(TAG, "inters onAdClose")
                    // The inters delegate defines no fail override, so a failed interstitial
                    // leaves the page to the fallback timer.
                    close()
                }
            },
            isVip = App.isVip()
        )
    }

    private fun close() {
        mainHandler.removeCallbacks(fallbackRunnable)
        // Several paths can reach close, such as the fallback and a fail callback. This guard
        // makes finish() run only while the page is not yet finishing or destroyed.
        if (!isFinishing && !isDestroyed) {
            finish()
        }
    }

    override fun onDestroy() {
        // mainHandler is not owned by this activity, so a pending fallback is removed to keep it
        // from running after destroy.
        mainHandler.removeCallbacks(fallbackRunnable)
        super.onDestroy()
    }
}
