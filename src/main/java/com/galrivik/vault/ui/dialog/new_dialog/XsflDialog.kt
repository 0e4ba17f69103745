/*
 * Shows a full-screen dialog that forwards its lifecycle to an optional IClickListener. Showing it
 * hands the listener the binding's native ad container. The main and close buttons each notify the
 * listener and then dismiss.
 */
package com.galrivik.vault.ui.dialog.new_dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.databinding.DialogXsflBinding

class XsflDialog(context: Context,  private val  listener: IClickListener? = null) :BaseDialog<DialogXsflBinding>(context, R.style.FullScreenDialog){

    override fun getViewBinding(inflater: LayoutInflater): DialogXsflBinding {
        return DialogXsflBinding.inflate(inflater)
    }


    override fun initClick() {
        super.initClick()
        binding.btn.setOnClickListener {
            // Here the listener hears the tap while the dialog is still showing, since dismiss
            // follows.
            listener?.onClick()
            dismiss()
        }
        binding.close.setOnClickListener {
            listener?.onClose()
            dismiss()
        }
    }

    override fun initData() {
        super.initData()
    }

    override fun show() {
        super.show()
        LogUtil.d("vipDialog show -> ")
        // The container is passed only after super.show() has run. A null listener leaves it
        // unfilled.
        listener?.onShow(binding.nativeAdView)
    }

    override fun dismiss() {
        super.dismiss()

    }



    interface IClickListener {

        /**
         * onClick serves the main button, onClose the close button, and onShow takes the ad
         * container, which the signature allows to be null.
         */
        fun onClick()
        fun onClose()
        fun onShow(feedContainer: ViewGroup?)
    }


}
