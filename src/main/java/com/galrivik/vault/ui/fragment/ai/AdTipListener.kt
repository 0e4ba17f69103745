package com.galrivik.vault.ui.fragment.ai

import android.view.ViewGroup

import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.App
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.ui.dialog.ai.AITipDialog

/**
 * tipDialog hands out the dialog rather than being the dialog itself. The listener can therefore be
 * created before the dialog is assigned, and it reads the dialog only when a button is pressed.
 */
class AdTipListener(
    private val fragment: PartnerPageFragment,
    private val adGroupId: String,
    private val tipDialog: () -> AITipDialog?
) :
    AITipDialog.AITipListener {

    /**
     * A null container means no native ad is shown.
     */
    override fun onShow(feedContainer: ViewGroup?) {
        feedContainer?.let {
            AdShowManager.showNativeAd(
                fragment.activity,
                it,
                NativeAdStateDelegate(fragment.adsViewModel, "free_vip"),
                App.isVip(),
            )
        }
    }

    /**
     * No extra handling is added here; the interface's default behavior is kept.
     */
    override fun cancel() {
        super.cancel()
    }

    override fun close() {
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_ADS_DIALOG.value,
            "other",
            "userClick",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_ADS_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_ADS_DIALOG.desc,
            "关闭广告",
            "伴侣聊天",
            ""
        )

        AdShowManager.showIntersAd(
            fragment.activity,
            IntersAdStateDelegate(fragment.adsViewModel, "dialog"),
            App.isVip()
        )
    }

    override fun submit() {
        super.submit()

        // The dialog held at click time is passed on. It is still null if it was never assigned.
        fragment.lookAds(adGroupId, tipDialog())

        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_ADS_DIALOG.value,
            "other",
            "userClick",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_ADS_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_ADS_DIALOG.desc,
            "点击看广告",
            "伴侣聊天",
            ""
        )
    }

    override fun lookAdsSuccess(adEcpmInfo: AdEcpmInfo?) {
        super.lookAdsSuccess(adEcpmInfo)
        // Nullable values become text through toString(). A missing companion id, eCPM or ad id is
        // therefore sent as the string "null", not as an empty value.
        fragment.viewModel.chatRestore(
            fragment.companionData?.id.toString(),
            "ad",
            adEcpmInfo?.ecpm.toString(),
            adEcpmInfo?.adUniqueId.toString()
        )
    }
}
