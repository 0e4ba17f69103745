/*
 * Drives a tip dialog for one ad group that offers either watching an ad or calling the fragment's
 * goSDK. Every button reports its click through the fragment's view model before acting. Cancel
 * hands off to goSDK, sure starts the ad for adGroupId, and close shows an interstitial ad. When
 * the ad succeeds, lookAdsSuccess asks the view model to restore the chat with the ad's ecpm and
 * unique id.
 */
package com.galrivik.vault.ui.fragment.ai

import android.view.ViewGroup

import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.App
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.ui.dialog.ai.AITipDialog

class SdkTipListener(
    private val fragment: PartnerPageFragment,
    private val adGroupId: String,
    private val tipDialog: () -> AITipDialog?
) : AITipDialog.AITipListener {
    override fun onShow(feedContainer: ViewGroup?) {

        // A native ad is placed only when a container is given, with the VIP flag read at show
        // time.
        feedContainer?.let {
            AdShowManager.showNativeAd(
                fragment.activity,
                it,
                NativeAdStateDelegate(fragment.adsViewModel, "free_vip"),
                App.isVip(),
            )
        }

    }

    override fun cancel() {
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.value,
            "other",
            "userClick",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.desc,
            "点击去sdk",
            "伴侣聊天",
            ""
        )
        fragment.goSDK()
    }

    override fun submit() {
        super.submit()

    }

    override fun sure() {
        super.submit()
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.value,
            "other",
            "userClick",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.desc,
            "点击看广告",
            "伴侣聊天",
            ""
        )

        // tipDialog is called only now, so the dialog in place at click time is the one passed. It
        // is null if none was assigned.
        fragment.lookAds(adGroupId, tipDialog())
    }

    override fun close() {
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.value,
            "other",
            "userClose",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_ADS_SDK_DIALOG.desc,
            "关闭广告sdk混合弹窗",
            "伴侣聊天",
            ""
        )

        AdShowManager.showIntersAd(
            fragment.activity,
            IntersAdStateDelegate(fragment.adsViewModel, "dialog"),
            App.isVip()
        )
    }

    override fun lookAdsSuccess(adEcpmInfo: AdEcpmInfo?) {
        super.lookAdsSuccess(adEcpmInfo)
        // Null parts are not dropped, because Kotlin's toString on a null yields the text "null".
        // With no companion or no ad info, the view model receives "null" for the id, ecpm or
        // unique id.
        fragment.viewModel.chatRestore(
            fragment.companionData?.id.toString(),
            "ad",
            adEcpmInfo?.ecpm.toString(),
            adEcpmInfo?.adUniqueId.toString()
        )
    }
}
