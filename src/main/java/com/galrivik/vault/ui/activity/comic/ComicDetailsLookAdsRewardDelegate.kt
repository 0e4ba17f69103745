/*
 * Reward ad delegate for unlocking a chapter by watching an ad. onReward sets isComplete when a
 * reward is valid, and onAdClose branches on that flag. On completion it logs an event, sends the
 * ecpm and source to the server through the view model, and dismisses the pay dialog. Otherwise it
 * logs a mid-way quit. The source string given at construction is passed through only to
 * serverCallback.
 */
package com.galrivik.vault.ui.activity.comic

import android.os.Bundle

import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.ad.adaction.RewardAdStateDelegate
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.ui.dialog.LoadingDialog
import com.galrivik.vault.viewmodel.ads.AdsViewModel

class ComicDetailsLookAdsRewardDelegate(
    private val activity: ComicDetailsActivity,
    private val source: String,
    model: AdsViewModel,
    place: String,
    dialog: LoadingDialog
) : RewardAdStateDelegate(model, place, null, false, -1, dialog) {
    /**
     * Becomes true at the first valid reward and is never reset in this class.
     */
    var isComplete = false
    override fun onReward(
        adEcpmInfo: AdEcpmInfo?,
        transId: String?,
        isRewardValid: Boolean,
        rewardType: Int,
        extraInfo: Bundle?
    ) {
        super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
        // An invalid reward leaves the flag unchanged, so an earlier valid reward still counts at
        // close.
        if (isRewardValid) {
            isComplete = true
        }
    }


    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        super.onAdClose(adEcpmInfo, transId)
        if (isComplete) {
            // contentDetail joins the comic name, futureChapterId and ecpm, for example
            // "Name-42-120", with 0 when ecpm is missing.
            activity.viewModel.behaviorAdd(
                triggerPoint = BehaviorTrigger.AD_COMPLETE_CHAPTER_UNLOCK.value,
                behaviorTarget = "漫画详情页",
                behaviorTargetType = "ad-章节解锁广告完成",
                contentName = "漫画产品-章节广告解锁完成",
                contentDetail = "${activity.comicDetailsData?.comicInfo?.name}-${activity.futureChapterId}-${adEcpmInfo?.ecpm ?: 0}",
                behaviorModule = "other",
                behaviorType = "userInto",
                referer = "漫画详情页",
                behaviorDetail = ""
            )
            // toString on the nullable ecpm sends the text null when adEcpmInfo or its ecpm is
            // missing.
            activity.viewModel.serverCallback(adEcpmInfo?.ecpm.toString(), source)
            // The dialog is dismissed only while the activity is neither finishing nor destroyed
            // and the dialog is actually showing.
            if (!activity.isFinishing && !activity.isDestroyed && activity.payDialog != null && activity.payDialog!!.isShowing) {
                activity.payDialog?.dismiss()

            }
        } else {
            // A close without a valid reward logs the quit event. Its contentDetail holds the name
            // and futureChapterId but no ecpm.
            activity.viewModel.behaviorAdd(
                triggerPoint = BehaviorTrigger.AD_QUIT_CHAPTER_UNLOCK.value,
                behaviorTarget = "漫画详情页",
                behaviorTargetType = "ad-章节解锁广告中途退出",
                contentName = "漫画产品-章节广告解锁退出",
                contentDetail = "${activity.comicDetailsData?.comicInfo?.name}-${activity.futureChapterId}",
                behaviorModule = "other",
                behaviorType = "userInto",
                referer = "漫画详情页",
                behaviorDetail = ""
            )
        }

    }
}
