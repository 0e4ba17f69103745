/*
 * Collects two free-text answers and hands them to the FeedbackListener on submit. Submit and
 * cancel both dismiss first and then call out. Once the dialog is shown, the listener gets the
 * native ad container.
 */
package com.galrivik.vault.ui.dialog.ai

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.databinding.DialogFeedbackBinding

/** 反馈: what the user would change about the role and about the scenes. */
class FeedBackDialog(context: Context) : BaseDialog<DialogFeedbackBinding>(context, R.style.UpdataDialog) {

    private var listener: FeedbackListener? = null

    override fun getViewBinding(inflater: LayoutInflater) = DialogFeedbackBinding.inflate(inflater)

    fun setFeedbackListener(l: FeedbackListener) {
        listener = l
    }

    override fun initClick() {
        binding.submit.setOnClickListener {
            dismiss()
            // The fields are still read after dismiss; empty fields arrive as empty strings.
            listener?.submit(binding.role.text.toString(), binding.scene.text.toString())
        }
        binding.cancel.setOnClickListener {
            dismiss()
            listener?.cancel()
        }
    }

    override fun show() {
        // The listener is told only after super.show(), so it receives the container of a dialog
        // that is already showing.
        super.show()
        listener?.onShow(binding.nativeAdView)
    }

    interface FeedbackListener {
        fun onShow(feedContainer: ViewGroup?)
        fun cancel()
        fun submit(role: String, scene: String)
    }
}
