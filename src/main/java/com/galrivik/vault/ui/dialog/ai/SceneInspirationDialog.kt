/*
 * A dialog with fixed content whose only wired control is the close button, which dismisses it.
 */
package com.galrivik.vault.ui.dialog.ai

import android.content.Context
import android.view.LayoutInflater
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.databinding.DialogSceneInspirationBinding

/** 灵感: ways to carry the scene's story on. */
class SceneInspirationDialog(context: Context) : BaseDialog<DialogSceneInspirationBinding>(context, R.style.UpdataDialog) {

    override fun getViewBinding(inflater: LayoutInflater) = DialogSceneInspirationBinding.inflate(inflater)

    override fun initClick() {
        binding.close.setOnClickListener { dismiss() }
    }
}
