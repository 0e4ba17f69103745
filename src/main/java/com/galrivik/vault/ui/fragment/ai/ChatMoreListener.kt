/*
 * Handles the chat "more" menu. Each of its three actions first reports the click through the
 * fragment's view model. After that it opens the chat record screen, builds and shows a feedback
 * dialog, or stops there for cancel. The feedback path wires the new dialog to a
 * ChatFeedbackListener for the same fragment, so that dialog's clicks come back to this fragment.
 */
package com.galrivik.vault.ui.fragment.ai

import android.content.Intent

import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.ui.activity.ai.ChatRecordActivity
import com.galrivik.vault.ui.dialog.ai.ChatMoreDialog
import com.galrivik.vault.ui.dialog.ai.FeedBackDialog

class ChatMoreListener(private val fragment: PartnerPageFragment) : ChatMoreDialog.MoreListener {
    override fun chatRecord() {
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.value,
            "other",
            "userClick",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.desc,
            "点击聊天记录",
            "伴侣聊天",
            ""
        )
        // This goes through the fragment's launcher rather than startActivity, so any result
        // returns to the callback registered with that launcher.
        fragment.chatRecordLauncher.launch(
            Intent(
                fragment.requireActivity(), ChatRecordActivity::class.java
            )
        )

    }

    override fun chatFeeback() {
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.value,
            "other",
            "userClick",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.desc,
            "点击反馈",
            "伴侣聊天",
            ""
        )

        // A new dialog replaces whatever the fragment held before. The listener is attached before
        // show() so it is in place for the dialog's callbacks.
        fragment.feedBackDialog = FeedBackDialog(fragment.requireActivity())

        fragment.feedBackDialog?.setFeedbackListener(ChatFeedbackListener(fragment))

        fragment.feedBackDialog?.show()


        // This second report uses the feedback dialog's trigger, not the menu's, and is made only
        // after show() has been called.
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.value,
            "other",
            "userClick",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_FEEDBACK_DIALOG.desc,
            "弹窗拉起",
            "伴侣聊天",
            ""
        )
    }

    override fun cancel() {
        fragment.viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.value,
            "other",
            "userClose",
            "伴侣聊天",
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.desc,
            BehaviorTrigger.COMIC_AI_CHAT_MORE_DIALOG.desc,
            "点击取消",
            "伴侣聊天",
            ""
        )
    }
}
