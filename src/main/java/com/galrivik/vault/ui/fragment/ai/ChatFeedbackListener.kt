/*
 * Reacts to the buttons of the chat feedback dialog. When the dialog shows, it fills the given
 * container with a native ad. Cancel and submit each first report the click through the fragment's
 * view model under its own label. Cancel then shows an interstitial ad, while submit forwards the
 * chosen role and scene to the view model.
 */
package com.galrivik.vault.ui.fragment.ai

import android.view.ViewGroup

import com.galrivik.vault.App
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.ui.dialog.ai.FeedBackDialog

class ChatFeedbackListener(private val fragment: PartnerPageFragment) : FeedBackDialog.FeedbackListener {

    override fun onShow(feedContainer: ViewGroup?) {
        // Nothing is shown when the dialog supplies no container, and the VIP flag is read at the
        // moment of showing.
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
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.value,
            "other",
            "userClose",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.desc,
            "点击取消",
            "伴侣聊天",
            ""
        )

        AdShowManager.showIntersAd(
            fragment.activity,
            IntersAdStateDelegate(fragment.adsViewModel, "dialog"),
            App.isVip()
        )

    }

    override fun submit(role: String, scene: String) {
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.value,
            "other",
            "userClick",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.desc,
            "点击提交",
            "伴侣聊天",
            ""
        )
        // Role and scene reach the view model unchanged, only after the click has been reported.
        fragment.viewModel.feedbackRole(role, scene)
    }
}
