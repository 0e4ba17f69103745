/*
 * Shows a rewarded ad and, when it closes, logs either a role-unlock completion or an early-quit
 * behavior event through the fragment's view model. onReward sets a completion flag when the
 * reward is valid, and onAdClose reads that flag. So the reward callback must arrive before the
 * close callback for a finished view to be logged as complete.
 */
package com.galrivik.vault.ui.fragment.ai

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.ad.adaction.RewardAdStateDelegate
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.ui.dialog.LoadingDialog
import com.galrivik.vault.ui.dialog.ai.AITipDialog
import com.galrivik.vault.viewmodel.ads.AdsViewModel

class PartnerPageRewardAdDelegate(
    adGroupId:String,
    private val fragment: PartnerPageFragment,
    private val tipDialog: AITipDialog,
    viewModel: AdsViewModel,
    adTrigger:String,
    loadingDialog: LoadingDialog,
) : RewardAdStateDelegate(
    viewModel, adTrigger,
    adGroupId, false, 0, loadingDialog
) {

    /**
     * Set only by a valid reward and never reset here, so once one view completes, every later
     * close on this same instance is logged as complete.
     */
    var isComplete = false

    /**
     * On completion it also passes the eCPM info to the tip dialog. The logged detail falls back
     * to 0 when that info is null.
     */
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        if (isComplete){
            fragment.viewModel.behaviorAdd(triggerPoint = BehaviorTrigger.AD_COMPLETE_ROLE_UNLOCK.value,
                behaviorModule = "other",
                behaviorType = "userInto",
                behaviorTarget = "伴侣聊天",
                behaviorTargetType = "ad-角色解锁广告完成",
                contentName = "AI伴侣-角色解锁广告完成",
                contentDetail = "${fragment.companionData?.id.toString()}-unlock_target-chat-${adEcpmInfo?.ecpm ?: 0}",
                referer = "伴侣聊天", behaviorDetail = "")
            tipDialog.addAdsNum(adEcpmInfo)
        }else{
            fragment.viewModel.behaviorAdd(triggerPoint = BehaviorTrigger.AD_QUIT_ROLE_UNLOCK.value,
                behaviorModule = "other",
                behaviorType = "userInto",
                behaviorTarget = "伴侣聊天",
                behaviorTargetType = "ad-角色解锁广告中途退出",
                contentName = "AI伴侣-角色解锁广告退出",
                contentDetail = "${fragment.companionData?.id.toString()}-unlock_target-chat",
                referer = "伴侣聊天", behaviorDetail = "")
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
        if (isRewardValid){
            isComplete=true
        }
    }

}
