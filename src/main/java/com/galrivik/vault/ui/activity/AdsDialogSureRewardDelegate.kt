/*
 * Reward-ad delegate for the ads dialog that hands its group id and looked-ad count to
 * RewardAdStateDelegate on the regular path. When the ad closes, it may add one to the dialog's
 * count and may then chain an interstitial that carries the same group id and count.
 */
package com.galrivik.vault.ui.activity

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.App
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.ad.adaction.RewardAdStateDelegate
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.ui.dialog.LoadingDialog
import com.galrivik.vault.viewmodel.ads.AdsViewModel

class AdsDialogSureRewardDelegate(
    private val groupId: String,
    private val lookedAdNum: Int,
    private val activity: MainActivity,
    model: AdsViewModel,
    adTrigger: String,
    adLoadingDialog: LoadingDialog?,
) : RewardAdStateDelegate(
    adsViewModel = model,
    adTrigger = adTrigger,
    combineIntersGroupId = groupId,
    isRegularPath = true,
    lookedAdNum = lookedAdNum,
    adLoadingDialog = adLoadingDialog
) {
    override fun onReward(
        adEcpmInfo: AdEcpmInfo?,
        transId: String?,
        isRewardValid: Boolean,
        rewardType: Int,
        extraInfo: Bundle?
    ) {
        super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        // super runs first, so isRewardArrived is read only after the base class has handled the
        // close.
        super.onAdClose(adEcpmInfo, transId)
        // 记录激励广告已完成
        if (isRewardArrived()) {
            // adsDialog is nullable, so if no dialog is attached the count is silently not
            // increased.
            activity.adsDialog?.addNum()
        }
        // 如果满足组合插屏条件，直接展示插屏
        if (AppDataManager.shouldShowCombineIntersAd()) {
            // This check does not depend on the reward, so the interstitial can follow even an
            // unrewarded close. It uses the activity's own view model and the OUT_ADS_BACK
            // trigger, not the model and trigger passed to this delegate.
            AdShowManager.showIntersAd(
                activity = activity,
                delegate = IntersAdStateDelegate(
                    adsViewModel = activity.adsViewModel,
                    adTrigger = AdTrigger.OUT_ADS_BACK.value,
                    combineIntersGroupId = groupId,
                    isRegularPath = true,
                    lookedAdNum = lookedAdNum
                ),
                isVip = App.isVip()
            )
        }
    }
}
