package com.galrivik.vault.ui.fragment.ai

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.ad.adaction.RewardAdStateDelegate
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.ui.dialog.LoadingDialog
import com.galrivik.vault.ui.dialog.ai.AITipDialog
import com.galrivik.vault.viewmodel.ads.AdsViewModel

class PartnerPageRewardAdDelegate(
    adPosition:String,
    private val fragment: PartnerPageFragment,
    private val tipDialog: AITipDialog,
    viewModel: AdsViewModel,
    targetPage:String,
    loadingDialog: LoadingDialog,
) : RewardAdStateDelegate(
    viewModel, targetPage,
    adPosition, false, 0, loadingDialog
) {

    /**
     * Set only by a successful onReward and never reset here, so a reused delegate keeps reporting
     * completion.
     */
    var isComplete = false

    /**
     * A close after a successful reward is logged as completion and counted in the tip dialog; any
     * other close is logged as a quit.
     */
    override fun onAdClose(ecpm: AdEcpmInfo?, adUnitId: String?) {
        super.onAdClose(ecpm, adUnitId)
        if (isComplete){
            // With companion id 12 and ecpm 35 the target is "12-unlock_target-chat-35". A null
            // ecpm gives 0, and a null companion gives "null".
            fragment.viewModel.behaviorAdd(behaviorName = BehaviorTrigger.AD_COMPLETE_ROLE_UNLOCK.value,
                behaviorStartType = "other",
                behaviorEndType = "userInto",
                behaviorStartPage = "伴侣聊天",
                behaviorName_str = "ad-角色解锁广告完成",
                behaviorType_str = "AI伴侣-角色解锁广告完成",
                targetPage_str = "${fragment.companionData?.id.toString()}-unlock_target-chat-${ecpm?.ecpm ?: 0}",
                last_page_str = "伴侣聊天", mapKey_str = "")
            // The tip dialog counts only completed views.
            tipDialog.addAdsNum(ecpm)
        }else{
            fragment.viewModel.behaviorAdd(behaviorName = BehaviorTrigger.AD_QUIT_ROLE_UNLOCK.value,
                behaviorStartType = "other",
                behaviorEndType = "userInto",
                behaviorStartPage = "伴侣聊天",
                behaviorName_str = "ad-角色解锁广告中途退出",
                behaviorType_str = "AI伴侣-角色解锁广告退出",
                targetPage_str = "${fragment.companionData?.id.toString()}-unlock_target-chat",
                last_page_str = "伴侣聊天", mapKey_str = "")
        }
    }

    override fun onReward(
        ecpm: AdEcpmInfo?,
        adUnitId: String?,
        success: Boolean,
        amount: Int,
        msg: Bundle?
    ) {
        super.onReward(ecpm, adUnitId, success, amount, msg)
        // A failed reward leaves the flag as it was, so the close still logs a quit.
        if (success){
            isComplete=true
        }
    }

}
