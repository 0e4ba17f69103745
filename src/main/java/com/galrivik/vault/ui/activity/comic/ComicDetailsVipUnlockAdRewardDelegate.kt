/*
 * Reward ad delegate for the VIP unlock dialog. A valid reward sets isComplete. On close, each
 * completed ad adds one to the listener's adsNum and rewrites the dialog's remaining-ads text.
 * Once the count reaches the activity's unlockValue, it dismisses the dialog and reports the
 * member's chapter click.
 */
package com.galrivik.vault.ui.activity.comic

import android.os.Bundle

import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.ad.adaction.RewardAdStateDelegate
import com.galrivik.vault.dialog.VipUnlockDialog
import com.galrivik.vault.ui.dialog.LoadingDialog
import com.galrivik.vault.viewmodel.ads.AdsViewModel

/**
 * The watched count is kept by tipListener, so it builds up across the delegates created for
 * each ad.
 */
class ComicDetailsVipUnlockAdRewardDelegate(
    private val tipListener: ComicDetailsVipUnlockTipListener,
    private val tipDialog: VipUnlockDialog,
    private val activity: ComicDetailsActivity,
    model: AdsViewModel,
    place: String,
    dialog: LoadingDialog
) : RewardAdStateDelegate(model, place, null, false, -1, dialog) {
    var isComplete = false
    override fun onReward(
        adEcpmInfo: AdEcpmInfo?,
        transId: String?,
        isRewardValid: Boolean,
        rewardType: Int,
        extraInfo: Bundle?
    ) {
        super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
        if (isRewardValid) {
            // Set only on a valid reward and never reset, so a later invalid callback cannot undo
            // it.
            isComplete = true
        }
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        if (isComplete) {
            // With unlockValue 3, the first completed ad makes adsNum 1 and the text asks for 2
            // ads. The third ad makes it 0 and passes the check below.
            tipListener.adsNum++
            tipDialog.setContent("观看${activity.unlockModuleItem.unlockValue - tipListener.adsNum}广告即可解锁章节")
            // The >= check means a count past unlockValue still unlocks. The member id falls back
            // to "0" and the last argument is "3".
            if (tipListener.adsNum >= activity.unlockModuleItem.unlockValue) {
                tipDialog.dismiss()
                //开启会员用户点击章节
                activity.viewModel.menberUserClicksOnChapter(
                    activity.memberBean?.id ?: "0", activity.futureChapterId, "3"
                )
            }
        }
    }

}
