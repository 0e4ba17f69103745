/*
 * Shows a download URL and hands the banner ad container to the listener while setting up data. On
 * sure it copies the URL to the clipboard as plain text, shows a toast, dismisses, then notifies
 * the listener.
 */
package com.galrivik.vault.ui.dialog.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.databinding.DialogShareBinding

/** 我要邀请: shows the download link with a banner ad; sure copies the link. */
class ShareDialog(context: Context, private val downloadUrl: String) : BaseDialog<DialogShareBinding>(context, R.style.UpdataDialog) {

    private var tipListener: TipListener? = null

    override fun getViewBinding(inflater: LayoutInflater) = DialogShareBinding.inflate(inflater)

    fun setTipListener(listener: TipListener) {
        tipListener = listener
    }

    override fun initData() {
        binding.url.text = downloadUrl
        // Only reaches a listener that is already set when initData runs.
        tipListener?.adsShow(binding.bannerAdView)
    }

    override fun initClick() {
        // The clip's label is "url" and its text the full downloadUrl, replacing whatever was on
        // the clipboard.
        binding.sure.setOnClickListener {
            (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("url", downloadUrl))
            ToastUtil.showMessage("链接已复制")
            dismiss()
            tipListener?.sure()
        }
    }

    interface TipListener {
        fun adsShow(bannerAdView: FrameLayout)
        fun sure()
    }
}
