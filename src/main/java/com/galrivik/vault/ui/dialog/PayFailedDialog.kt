/*
 * A dialog whose look and close buttons only forward to an optional TipListener. Neither click
 * dismisses the dialog here, so closing is left to the listener.
 */
package com.galrivik.vault.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.databinding.DialogPayFailedBinding

/** 支付未完成: offers the ad unlock instead. */
class PayFailedDialog(context: Context) : BaseDialog<DialogPayFailedBinding>(context, R.style.UpdataDialog) {

    private var tipListener: TipListener? = null

    override fun getViewBinding(inflater: LayoutInflater) = DialogPayFailedBinding.inflate(inflater)

    /**
     * Until a listener is set, both buttons do nothing.
     */
    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun initClick() {
        binding.look.setOnClickListener { tipListener?.look() }
        binding.close.setOnClickListener { tipListener?.close() }
    }

    interface TipListener {
        fun close()
        fun look()
    }
}
