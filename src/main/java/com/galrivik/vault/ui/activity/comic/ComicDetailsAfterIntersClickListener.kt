/*
 * Handles the three callbacks of the discount dialog shown after an interstitial closes on the
 * comic details page. Close and click each log a behavior event through the activity's view model;
 * only trigger, target and target type differ between them. Show fills the given container with a
 * native ad. contentDetail is the comic name, or an empty string when the details or their info
 * are null.
 */
package com.galrivik.vault.ui.activity.comic

import android.view.ViewGroup

import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.ui.dialog.AfterIntersVipDialog

/***
 * Describe: 插屏广告关闭之后弹出优惠弹窗的关闭事件
 */
class ComicDetailsAfterIntersClickListener(private val activity: ComicDetailsActivity) :
    AfterIntersVipDialog.IClickListener {
    override fun onClose() {
        activity.viewModel.behaviorAdd(
            triggerPoint = BehaviorTrigger.COMIC_FIRST_READ_VIP_DIALOG_CLOSE.value,
            behaviorTarget = "优惠弹窗页",
            behaviorTargetType = "ad-首次进入优惠弹窗关闭",
            contentName = "",
            contentDetail = activity.comicDetailsData?.comicInfo?.name ?: "",
            behaviorModule = "other",
            behaviorType = "userInto",
            referer = "详情页",
            behaviorDetail = ""
        )
    }

    override fun onClick() {
        activity.viewModel.behaviorAdd(
            triggerPoint = BehaviorTrigger.COMIC_FIRST_READ_VIP_DIALOG_CLICK.value,
            behaviorTarget = "广告页",
            behaviorTargetType = "ad-广告",
            contentName = "",
            contentDetail = activity.comicDetailsData?.comicInfo?.name ?: "",
            behaviorModule = "other",
            behaviorType = "userInto",
            referer = "详情页",
            behaviorDetail = ""
        )
    }

    override fun onShow(feedContainer: ViewGroup?) {
        //展示原生广告-插屏广告关闭之后
        feedContainer?.let {
            // Nothing is shown when the dialog passes a null container. A new delegate reporting
            // under DIALOG_VIP_NATIVE is built for each show, and the activity's current VIP flag
            // is passed along.
            AdShowManager.showGlobalNativeAd(
                activity,
                it,
                ComicDetailsAfterIntersNativeAdDelegate(activity.adsViewModel, AdTrigger.DIALOG_VIP_NATIVE.value),
                activity.currentVip
            )
        }
    }
}
