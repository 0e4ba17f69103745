/*
 * Handles the two buttons of a PayFailedDialog shown over ComicDetailsActivity. close dismisses
 * the dialog. look shows a rewarded ad, unless the reader is in the private zone. The ad's
 * delegate remembers whether a valid reward arrived. Only then, when the ad closes, does it report
 * the ad's ecpm to the server through the activity's view model and, while the activity is alive,
 * dismiss the pay dialog and this dialog.
 */
package com.galrivik.vault.ui.activity.comic

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.adaction.RewardAdStateDelegate
import com.galrivik.vault.ui.dialog.PayFailedDialog
class PayFailedTipListener(
    private val payFailedDialog: PayFailedDialog,
    private val activity: ComicDetailsActivity
) : PayFailedDialog.TipListener {

    override fun close() {
        payFailedDialog.dismiss()
    }

    override fun look() {
        if (activity.isPrivateZoneReader) return
        AdShowManager.showRewardAd(
            activity = activity,
            delegate = object : RewardAdStateDelegate(
                adsViewModel = activity.adsViewModel,
                adTrigger = AdTrigger.OUT_REWARDED.value,
                showLoading = true,
                adLoadingDialog = activity.loadingDialog
            ) {
                // This flag is set in onReward and read in onAdClose. A reward that is invalid, or
                // that comes after the close, leaves both dialogs open and reports nothing.
                var isComplete = false
                override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                    super.onAdClose(adEcpmInfo, transId)
                    if (isComplete) {
                        // If adEcpmInfo or its ecpm is null, toString() on the nullable result
                        // sends the text "null".
                        activity.viewModel.serverCallback(adEcpmInfo?.ecpm.toString(), "漫画")
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            // payDialog may be null or already hidden, so it is dismissed only
                            // when it is showing.
                            if (activity.payDialog?.isShowing == true) {
                                activity.payDialog?.dismiss()
                            }
                            payFailedDialog.dismiss()
                        }
                    }
                }

                override fun onReward(
                    adEcpmInfo: AdEcpmInfo?,
                    transId: String?,
                    isRewardValid: Boolean,
                    rewardType: Int,
                    extraInfo: Bundle?
                ) {
                    super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
                    if (isRewardValid) {
                        isComplete = true
                    }
                }
            },
            isVip = activity.currentVip
        )
    }
}
