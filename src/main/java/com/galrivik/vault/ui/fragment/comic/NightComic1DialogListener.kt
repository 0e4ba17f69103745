/*
 * Drives the ad flow around the first night comic dialog, holding a fragment reference and reading
 * its adsViewModel for every ad delegate. Closing the dialog shows an interstitial, and showing it
 * fills the supplied container with a native ad. Clicking shows a rewarded ad, and when that ad
 * closes with the reward delivered, a second dialog opens whose close and show handlers mirror the
 * first. The second dialog's click sends the user to MainActivity with goVip set. Without the
 * reward, a toast is shown instead.
 */
package com.galrivik.vault.ui.fragment.comic

import android.content.Intent
import android.view.ViewGroup

import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.App
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.ad.adaction.RewardAdStateDelegate
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.dialog.new_dialog.NightComic1Dialog
import com.galrivik.vault.ui.dialog.new_dialog.NightComic2Dialog

class NightComic1DialogListener(private val fragment: ComicLabelFragment) :
    NightComic1Dialog.IClickListener {
    override fun onClose() {
        AdShowManager.showIntersAd(
            activity = fragment.requireActivity(),
            delegate = IntersAdStateDelegate(
                fragment.adsViewModel,
                "night_dialog1"
            ),
            isVip = App.isVip()
        )
    }

    /**
     * Nothing is requested when the dialog supplies no container; the native ad passes
     * App.isComicVip() as its VIP flag, unlike the App.isVip() used by the interstitial and reward
     * calls.
     */
    override fun onShow(feedContainer: ViewGroup?) {
        feedContainer?.let { adFeedContainer ->
            AdShowManager.showNativeAd(
                activity = fragment.requireActivity(),
                container = adFeedContainer,
                delegate = NativeAdStateDelegate(
                    fragment.adsViewModel,
                    "night_dialog1"
                ),
                isVip = App.isComicVip()
            )
        }
    }

    override fun onClick() {
        // fragment.activity is null-checked, so a click after the fragment detaches does nothing,
        // whereas onClose and onShow use requireActivity, which throws when detached.
        fragment.activity?.let {
            AdShowManager.showRewardAd(
                activity = it,
                delegate = object : RewardAdStateDelegate(
                    adsViewModel = fragment.adsViewModel,
                    adTrigger = "night_dialog1"
                ) {
                    override fun onAdClose(
                        adEcpmInfo: AdEcpmInfo?,
                        transId: String?
                    ) {
                        super.onAdClose(adEcpmInfo, transId)
                        // isRewardArrived() is read only after the superclass close handler has
                        // run; the second dialog opens only when it returns true.
                        if (isRewardArrived()) {
                            // Built with fragment.requireContext(), which throws if the fragment
                            // has detached by the time the ad closes; its callbacks use the
                            // "night_dialog2" trigger in place of "night_dialog1".
                            NightComic2Dialog(
                                context = fragment.requireContext(),
                                callback = object : NightComic2Dialog.IClickListener {
                                    override fun onClose() {
                                        AdShowManager.showIntersAd(
                                            activity = fragment.requireActivity(),
                                            delegate = IntersAdStateDelegate(
                                                fragment.adsViewModel,
                                                "night_dialog2"
                                            ),
                                            isVip = App.isVip()
                                        )
                                    }

                                    override fun onClick() {
                                        // Set before startActivity so the flag is already in place
                                        // when MainActivity handles the new intent.
                                        MainActivity.goVip = true
                                        fragment.activity?.let { activity ->
                                            activity.startActivity(Intent(activity, MainActivity::class.java))
                                        }
                                    }

                                    override fun onShow(feedContainer: ViewGroup?) {
                                        feedContainer?.let { adFeedContainer ->
                                            AdShowManager.showNativeAd(
                                                activity = fragment.requireActivity(),
                                                container = adFeedContainer,
                                                delegate = NativeAdStateDelegate(
                                                    fragment.adsViewModel,
                                                    "night_dialog2"
                                                ),
                                                isVip = App.isComicVip()
                                            )
                                        }
                                    }
                                }
                            ).show()
                        }else{
                            // Reached when the rewarded ad closed without granting the reward, so
                            // the second dialog is skipped.
                            ToastUtil.showMessage("观看完广告，即可免费申领全套资源哦~")
                        }
                    }
                },
                isVip = App.isVip()
            )
        }
    }
}
