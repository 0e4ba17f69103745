/*
 * Reward ad delegate for the chapter extra-bonus ad at place "zjfl", tied to one task token. When
 * a close comes with a reward, it logs a completion event and asks the view model to credit the
 * task, then toasts the message the callback receives.
 */
package com.galrivik.vault.ui.activity.comic

import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.ad.adaction.RewardAdStateDelegate
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.ui.dialog.LoadingDialog
import com.galrivik.vault.viewmodel.ads.AdsViewModel

//广告追加福利
class ComicDetailsExtraAdRewardDelegate(
    private val activity: ComicDetailsActivity,
    private val taskToken: String,
    model: AdsViewModel,
    dialog: LoadingDialog
) : RewardAdStateDelegate(model, "zjfl", adLoadingDialog = dialog) {
    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        // The base class handles the close first. The event and the unlock below run only when
        // isRewardArrived() is true, so a close without a reward records nothing.
        super.onAdClose(adEcpmInfo, transId)
        if(isRewardArrived()){
            // contentDetail joins the name and the ecpm, for example "Name-120". A missing ecpm
            // gives 0, while a missing name is written as the text null.
            activity.viewModel.behaviorAdd(
                triggerPoint = BehaviorTrigger.AD_COMPLETE_CHAPTER_EXTRA.value,
                behaviorTarget = "漫画详情页",
                behaviorTargetType = "ad-追加福利广告完成",
                contentName = "漫画产品-章节追加福利解锁",
                contentDetail = "${activity.comicDetailsData?.comicInfo?.name}-${adEcpmInfo?.ecpm ?: 0}",
                behaviorModule = "other",
                behaviorType = "userInto",
                referer = "漫画详情页",
                behaviorDetail = ""
            )
            activity.viewModel.chapterUnlockExtraAdComplete(taskToken) {
                ToastUtil.showMessage(it)
            }
        }
    }
}
