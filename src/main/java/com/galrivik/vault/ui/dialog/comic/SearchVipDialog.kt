/*
 * Two actions, each of which dismisses the dialog and then runs a lambda set by the caller. Both
 * lambdas default to doing nothing, so an unset action only dismisses.
 */
package com.galrivik.vault.ui.dialog.comic

import android.content.Context
import android.view.LayoutInflater
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.databinding.DialogSearchVipBinding

/** Offers VIP when a special search found nothing: the content opens it, close dismisses. */
class SearchVipDialog(context: Context) : BaseDialog<DialogSearchVipBinding>(context, R.style.UpdataDialog) {

    private var onClose: () -> Unit = {}
    private var onContent: () -> Unit = {}

    override fun getViewBinding(inflater: LayoutInflater) = DialogSearchVipBinding.inflate(inflater)

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    fun setOnContentListener(listener: () -> Unit) {
        onContent = listener
    }

    override fun initClick() {
        binding.content.setOnClickListener { dismiss(); onContent() }
        binding.close.setOnClickListener { dismiss(); onClose() }
    }
}
