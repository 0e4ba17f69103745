/*
 * Fills the dialog's texts from the constructor strings in initData and wires the buttons in
 * initClick, both overridden from BaseDialog. The listener is optional, so with none set a click
 * only closes the dialog.
 */
package com.galrivik.vault.dialog

import android.content.Context
import android.view.LayoutInflater
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.databinding.DialogTipBinding

/**
 * 提示弹窗: a title, a text and two buttons; the left one calls sure(), the right one close(),
 * both close the dialog.
 */
class TipDialog(
    context: Context,
    private val title: String,
    private val content: String,
    private val left: String = "确定",
    private val right: String = "取消",
) : BaseDialog<DialogTipBinding>(context, R.style.UpdataDialog) {

    /**
     * Null until setTipListener is called; only the latest listener is kept.
     */
    private var tipListener: TipListener? = null

    override fun getViewBinding(inflater: LayoutInflater): DialogTipBinding = DialogTipBinding.inflate(inflater)

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun initData() {
        binding.title.text = title
        binding.content.text = content
        binding.left.text = left
        binding.right.text = right
    }

    override fun initClick() {
        // dismiss runs first, so the listener is called after the dialog has closed and may open
        // another one.
        binding.left.setOnClickListener { dismiss(); tipListener?.sure() }
        binding.right.setOnClickListener { dismiss(); tipListener?.close() }
    }

    interface TipListener {
        fun sure()
        fun close()
    }
}
