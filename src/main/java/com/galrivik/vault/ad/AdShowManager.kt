package com.galrivik.vault.ad

import android.app.Activity
import android.view.ViewGroup
import com.cssky.adadapter.AdAdapter
import com.cssky.adadapter.AdType
import com.galrivik.vault.ad.adaction.BannerAdStateDelegate
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.ad.adaction.RewardAdStateDelegate
import com.galrivik.vault.ad.adaction.SplashAdStateDelegate
import com.galrivik.vault.common.utils.mainHandler
import com.galrivik.vault.config.AppDataManager

/**
 * Shows the app's ads through the ad SDK. No ad is shown to a VIP user (isVip), none on a screen
 * that is gone, and each kind follows its switch in the system config.
 */
object AdShowManager {

    private fun usable(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    fun showBannerAd(activity: Activity, container: ViewGroup, delegate: BannerAdStateDelegate, isVip: Boolean) {
        if (isVip || !usable(activity) || !AppDataManager.isShowBanner(isVip)) return
        delegate.onAdRequest()
        AdAdapter.showViewAd(activity, AdType.BANNER, Config.getBannerAdId(), container, delegate)
    }

    fun showNativeAd(activity: Activity?, container: ViewGroup, delegate: NativeAdStateDelegate, isVip: Boolean) {
        if (isVip || !usable(activity) || !AppDataManager.isShowNative(isVip)) return
        delegate.onAdRequest()
        AdAdapter.showViewAd(activity!!, AdType.NATIVE, Config.getPlacementId(AdType.NATIVE), container, delegate)
    }

    /** A native ad in a global pop-up: shown whatever the feed switch says. */
    fun showGlobalNativeAd(activity: Activity, container: ViewGroup, delegate: NativeAdStateDelegate, isVip: Boolean) {
        if (isVip || !usable(activity)) return
        delegate.onAdRequest()
        AdAdapter.showViewAd(activity, AdType.NATIVE, Config.getPlacementId(AdType.NATIVE), container, delegate)
    }

    fun showIntersAd(activity: Activity?, delegate: IntersAdStateDelegate, isVip: Boolean) {
        if (isVip || !usable(activity) || !AppDataManager.isIntersAdEnabled(isVip)) return
        delegate.onAdRequest()
        AdAdapter.showFullScreenAd(activity!!, AdType.INTERSTITIAL, Config.getPlacementId(AdType.INTERSTITIAL), delegate)
    }

    /** A VIP user gets the reward without watching: no ad shows, the reward and close arrive. */
    fun showRewardAd(activity: Activity, delegate: RewardAdStateDelegate, isVip: Boolean) {
        if (isVip) {
            mainHandler.post {
                delegate.onReward(null, null, true, 0, null)
                delegate.onAdClose(null, null)
            }
            return
        }
        if (!usable(activity) || !AppDataManager.isShowReward(isVip)) return
        delegate.onAdRequest()
        AdAdapter.showFullScreenAd(activity, AdType.REWARD, Config.getPlacementId(AdType.REWARD), delegate)
    }

    fun showSplashAd(activity: Activity, container: ViewGroup, delegate: SplashAdStateDelegate) {
        if (!usable(activity)) return
        delegate.onAdRequest()
        AdAdapter.showSplashAd(activity, Config.getPlacementId(AdType.SPLASH), container, delegate)
    }

    /** An interstitial is due after the hot-start splash when the config enables that position. */
    fun shouldShowIntersAd(isVip: Boolean): Boolean =
        !isVip && AppDataManager.shouldShowSpecialIntersAd(AdTrigger.RESUME_INTERS.value, isVip)

    fun preRewardAd(activity: Activity) = AdAdapter.preload(activity, AdType.REWARD, Config.getPlacementId(AdType.REWARD))

    fun preIntersAd(activity: Activity) =
        AdAdapter.preload(activity, AdType.INTERSTITIAL, Config.getPlacementId(AdType.INTERSTITIAL))
}
