/*
 * A dialog whose text can be replaced through setContent while it is showing. Its confirm button
 * leaves the dialog open, and its close button dismisses it before telling the listener.
 */
package com.galrivik.vault.dialog

import android.content.Context
import android.view.LayoutInflater
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.databinding.DialogVipUnlockBinding

/** 会员解锁: members unlock a chapter by watching the ads its text counts down. */
class VipUnlockDialog(context: Context, private val text: String) : BaseDialog<DialogVipUnlockBinding>(context, R.style.UpdataDialog) {

    private var tipListener: TipListener? = null

    override fun getViewBinding(inflater: LayoutInflater) = DialogVipUnlockBinding.inflate(inflater)

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    /**
     * initData calls this with the constructor text, and later calls overwrite that text.
     */
    fun setContent(text: String) {
        binding.content.text = text
    }

    override fun initData() = setContent(text)

    override fun initClick() {
        // sure does not dismiss the dialog, so the listener decides when it closes.
        binding.sure.setOnClickListener { tipListener?.sure() }
        binding.close.setOnClickListener {
            dismiss()
            tipListener?.close()
        }
    }

    interface TipListener {
        fun close()
        fun sure()
    }
}
