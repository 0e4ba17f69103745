/*
 * Shows a caller-supplied title, message and two button labels. Each of the three buttons
 * dismisses first, then calls the matching TipListener method.
 */
package com.galrivik.vault.ui.dialog.comic

import android.content.Context
import android.view.LayoutInflater
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.databinding.DialogSearchTipBinding

/** The search unlock offer: title, message, the VIP button (sureText) and the ad button (lookText). */
class SearchTipDialog(
    context: Context,
    private val title: String,
    private val message: String,
    private val sureText: String,
    private val lookText: String
) : BaseDialog<DialogSearchTipBinding>(context, R.style.UpdataDialog) {

    private var tipListener: TipListener? = null

    override fun getViewBinding(inflater: LayoutInflater) = DialogSearchTipBinding.inflate(inflater)

    /**
     * Optional; without a listener every button only dismisses.
     */
    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    /**
     * The texts come only from the constructor, so different texts need a new dialog.
     */
    override fun initData() {
        binding.title.text = title
        binding.content.text = message
        binding.sure.text = sureText
        binding.look.text = lookText
    }

    override fun initClick() {
        binding.look.setOnClickListener { dismiss(); tipListener?.look() }
        binding.sure.setOnClickListener { dismiss(); tipListener?.sure() }
        binding.close.setOnClickListener { dismiss(); tipListener?.close() }
    }

    interface TipListener {
        fun look()
        fun sure()
        fun close()
    }
}
