/*
 * Shows a full-screen yes/no dialog and reports the choice through two optional constructor
 * callbacks.
 */
package com.galrivik.vault.ui.dialog.new_dialog

import android.content.Context
import android.view.LayoutInflater
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.databinding.UnlockSimiDialogBinding

class UnlockSimiDialog(context: Context,  private val onYes:(()->Unit)?=null,private val onNo:(()->Unit)?=null) : BaseDialog<UnlockSimiDialogBinding>(context, R.style.FullScreenDialog) {
    override fun getViewBinding(inflater: LayoutInflater): UnlockSimiDialogBinding {
        return UnlockSimiDialogBinding.inflate(inflater)
    }

    override fun initClick() {
        super.initClick()
        binding.btnYes.setOnClickListener {
            // Dismissing comes first, so the callback runs with the dialog already closing; a null
            // callback just closes it.
            dismiss()
            onYes?.invoke()
        }
        binding.btnNo.setOnClickListener {
            dismiss()
            onNo?.invoke()
        }
    }


}
