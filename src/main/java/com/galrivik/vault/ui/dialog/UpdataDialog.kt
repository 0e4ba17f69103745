/*
 * Shows an update's version name and notes with two buttons whose actions belong to an
 * UpdataClickListener. Because it is not cancelable, back presses don't close it.
 */
package com.galrivik.vault.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.data.model.remote.SystemUpdataData
import com.galrivik.vault.databinding.DialogUpdataBinding

/**
 * 版本更新弹窗: only its buttons close it; what they do is the listener's.
 */
class UpdataDialog(context: Context, private val data: SystemUpdataData) :
    BaseDialog<DialogUpdataBinding>(context, R.style.UpdataDialog) {

    private var listener: UpdataClickListener? = null

    override fun getViewBinding(inflater: LayoutInflater): DialogUpdataBinding = DialogUpdataBinding.inflate(inflater)

    fun setListener(listener: UpdataClickListener) {
        this.listener = listener
    }

    override fun initData() {
        setCancelable(false)
        // Version name on the first line and notes below it. A missing part shows as empty text.
        binding.content.text = "${data.versionName.orEmpty()}\n${data.content.orEmpty()}"
        // For a forced update the close button reads 退出应用 instead of 暂不更新, but its click still
        // only calls onClose.
        binding.close.text = if (data.isForceUpdate) "退出应用" else "暂不更新"
    }

    override fun initClick() {
        binding.sure.setOnClickListener { listener?.onClick() }
        binding.close.setOnClickListener { listener?.onClose() }
    }

    interface UpdataClickListener {
        fun onClick()
        fun onClose()
    }
}
