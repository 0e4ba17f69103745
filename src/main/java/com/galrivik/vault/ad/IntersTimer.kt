/*
 * Runs one countdown whose length comes from the system config (interstitial seconds, chosen by
 * VIP status) and, when it ends, either shows a global interstitial at once or arms a flag so that
 * showAd can show a page-specific one. In global mode the ad is skipped when it is disabled or the
 * VIP tab is on screen. In page mode the flag stays armed until showAd finds a page key the config
 * accepts, so later showAd calls can still fire it. cancel clears both the flag and the timer.
 */
package com.galrivik.vault.ad

import android.os.CountDownTimer

import com.galrivik.vault.App
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.fragment.vip.VipFragment
import com.galrivik.vault.viewmodel.ads.AdsViewModel

object IntersTimer {

    internal val TAG = "IntersTimer"

    /**
     * Set only when a page-mode countdown finishes. showAd does nothing while it is false, and it
     * is cleared only when an ad is actually requested or by cancel.
     */
    private var adShowReadied = false

    private var countDownTimer: CountDownTimer? = null

    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    internal fun getAdsViewModel(): AdsViewModel {
        return adsViewModel
    }

    fun start() {
        // A missing config yields 0. Any value of 0 or less starts no timer and also leaves an
        // already running timer untouched, so only a positive value replaces the old one.
        val time = AppDataManager.getSystemInfoData()?.getInterstitialSeconds(App.isVip()) ?: 0L
        LogUtil.d(TAG, "start -> time: $time")
        if (time > 0L) {
            countDownTimer?.cancel()
            // Seconds become milliseconds with one-second ticks, e.g. 30 gives 30000 ms, and the
            // ticks only log.
            countDownTimer = object : CountDownTimer((time * 1000), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    LogUtil.d(TAG, "onTick: $millisUntilFinished")
                }

                override fun onFinish() {
                    LogUtil.d(TAG, "onFinish")
                    // Global mode shows the ad straight from the timer and never arms
                    // adShowReadied, so showAd stays inert in this mode.
                    if (AppDataManager.isGlobalIntersMode(App.isVip())) {
                        if (AppDataManager.globalIntersEnable(App.isVip()) && !isVipTabShowing()) {
                            AdShowManager.showIntersAd(App.currentActivity, IntersAdStateDelegate(
                                    adsViewModel, AdTrigger.GLOBAL_TIME.value, isAutoShow = true
                                ), App.isVip())
                        }
                    } else {
                        adShowReadied = true
                        showAd()
                    }
                }

            }.also {
                it.start()
            }
        }
    }

    fun cancel() {
        adShowReadied = false
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * True only when MainActivity is current and the fragment it reports as current is a
     * VipFragment.
     */
    private fun isVipTabShowing(): Boolean {
        val currentActivity = App.currentActivity
        return currentActivity is MainActivity && currentActivity.currentFragment is VipFragment
    }

    fun showAd() {
        if (adShowReadied) {
            val currentActivity = App.currentActivity
            // Page key derived from the current screen's class name
            val key = if (currentActivity != null) {
                val className = currentActivity.javaClass.simpleName
                LogUtil.d(TAG, "className: $className")
                // Branches match by substring of the activity's simple class name and the first
                // match wins. Any screen not listed gives an empty key.
                when {
                    className.contains("ComicClassActivity") || className.contains("NovelClassActivity") -> {
                        "category"
                    }

                    className.contains("ComicDetailsActivity") || className.contains("NovelDetailsActivity") -> {
                        "detail"
                    }

                    className.contains("ReadingNovelActivity") -> {
                        "read"
                    }

                    className.contains("MainActivity") -> {
                        LogUtil.d(TAG, "MainActivity")
                        var adTag = ""
                        if ((currentActivity as MainActivity).currentFragment?.javaClass?.simpleName?.contains(
                                "ComicFragment"
                            ) == true
                        ) {
                            adTag = "home"
                        }
                        // This is checked after the ComicFragment test, so if both substrings
                        // matched, "profile" would win. Any other fragment leaves the key empty.
                        if (currentActivity.currentFragment?.javaClass?.simpleName?.contains(
                                "MineFragment"
                            ) == true
                        ) {
                            adTag = "profile"
                        }

                        adTag
                    }

                    className.contains("NovelSearchActivity") || className.contains("ComicSearchActivity") || className.contains(
                        "VideoSearchActivity"
                    ) -> {
                        "search"
                    }

                    else -> {
                        ""
                    }
                }
            } else {
                ""
            }
            // If the config rejects the key, the flag stays armed and the next showAd call retries
            // with whatever screen is current then.
            if (AppDataManager.shouldShowIntersAd(key, App.isVip())) {
                adShowReadied = false
                AdShowManager.showIntersAd(App.currentActivity, IntersAdStateDelegate(
                        adsViewModel, AdTrigger.PAGE_TIME.value, isAutoShow = true
                    ), App.isVip())
            }
        }
    }

}
