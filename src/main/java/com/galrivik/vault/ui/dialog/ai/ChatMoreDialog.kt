/*
 * Offers three choices, each passed to the MoreListener. Record and feedback dismiss first and
 * then call out, while cancel calls the listener first and then cancels the dialog. feedContainer
 * exposes the native ad view for callers to fill.
 */
package com.galrivik.vault.ui.dialog.ai

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.databinding.DialogChatMoreBinding

/** 更多: the chat record, feedback, or cancel (which cancels the dialog). */
class ChatMoreDialog(context: Context, private val listener: MoreListener) :
    BaseDialog<DialogChatMoreBinding>(context, R.style.UpdataDialog) {

    /**
     * Reads binding on every access, so it needs the dialog's view to exist.
     */
    val feedContainer: ViewGroup get() = binding.nativeAdView

    override fun getViewBinding(inflater: LayoutInflater) = DialogChatMoreBinding.inflate(inflater)

    override fun initClick() {
        binding.record.setOnClickListener {
            dismiss()
            listener.chatRecord()
        }
        binding.feedback.setOnClickListener {
            dismiss()
            listener.chatFeeback()
        }
        binding.cancel.setOnClickListener {
            listener.cancel()
            // cancel() rather than dismiss() also fires any cancel listener set on the dialog.
            cancel()
        }
    }

    interface MoreListener {
        fun chatRecord()
        fun chatFeeback()
        fun cancel()
    }
}
