/*
 * Shows a full-screen dialog whose only wired action is the close button, which dismisses it.
 */
package com.galrivik.vault.ui.dialog.new_dialog

import android.content.Context
import android.view.LayoutInflater
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.databinding.VipPrivilegeDialogBinding

class VipPrivilegeDialog(context: Context) : BaseDialog<VipPrivilegeDialogBinding>(context, R.style.FullScreenDialog) {
    override fun getViewBinding(inflater: LayoutInflater): VipPrivilegeDialogBinding {
        return VipPrivilegeDialogBinding.inflate(inflater)
    }

    override fun initClick() {
        super.initClick()

        // Nothing is reported back to the caller, so construct and show it only for display.
        binding.close.setOnClickListener {
            dismiss()
        }


    }


}
