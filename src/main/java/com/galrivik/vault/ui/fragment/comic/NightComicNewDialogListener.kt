/*
 * Handles the new night comic dialog's callbacks for a ComicLabelFragment. Closing shows an
 * interstitial, and showing fills the dialog's container with a native ad, both under the
 * "night_comic" trigger. A click first records a click-reserve behaviour event through the
 * fragment's viewModel and then hands the rewarded ad to fragment.showNightComicRewardAd().
 */
package com.galrivik.vault.ui.fragment.comic

import android.view.ViewGroup

import com.galrivik.vault.App
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.ui.dialog.new_dialog.NightComicNewDialog

class NightComicNewDialogListener(private val fragment: ComicLabelFragment) :
    NightComicNewDialog.IClickListener {
    override fun onClose() {
        AdShowManager.showIntersAd(
            activity = fragment.requireActivity(),
            delegate = IntersAdStateDelegate(
                fragment.adsViewModel,
                "night_comic",
            ),
            isVip = App.isVip()
        )
    }

    override fun onShow(feedContainer: ViewGroup?) {
        // No native ad is requested when the dialog supplies a null container.
        feedContainer?.let { adFeedContainer ->
            AdShowManager.showNativeAd(
                activity = fragment.requireActivity(),
                container = adFeedContainer,
                delegate = NativeAdStateDelegate(
                    fragment.adsViewModel,
                    "night_comic"
                ),
                isVip = App.isComicVip()
            )
        }
    }

    override fun onClick() {
        // Logged before the reward ad starts, so the click is recorded whether or not the ad is
        // then watched.
        fragment.viewModel.behaviorAdd(
            triggerPoint = BehaviorTrigger.CLICK_NIGHT_RESERVE.value,
            behaviorModule = "other",
            behaviorType = "userClick",
            behaviorTarget = "首页",
            behaviorTargetType = "深夜预约-点击预约",
            contentName = "漫画作品-首页-深夜预约",
            contentDetail = "",
            referer = "首页",
            behaviorDetail = "",
        )
        fragment.showNightComicRewardAd()
    }
}
