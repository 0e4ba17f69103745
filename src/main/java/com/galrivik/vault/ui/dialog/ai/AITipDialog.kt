package com.galrivik.vault.ui.dialog.ai

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.databinding.DialogAiTipBinding

/**
 * 聊天解锁: watch adsTotal ads to chat on. With sdk, the second button leads to the SDK page and
 * the ad button calls sure(); otherwise the ad button calls submit().
 */
class AITipDialog(
    context: Context,
    private val sdk: Boolean,
    private val adsTotal: Int,
    private val listener: AITipListener
) : BaseDialog<DialogAiTipBinding>(context, R.style.UpdataDialog) {

    private var adsNum = 0

    override fun getViewBinding(inflater: LayoutInflater) = DialogAiTipBinding.inflate(inflater)

    override fun initData() {
        binding.content.text = "免费聊天次数已用完，观看广告解锁（$adsNum/$adsTotal）"
        binding.cancel.visibility = if (sdk) View.VISIBLE else View.GONE
    }

    override fun initClick() {
        binding.sure.setOnClickListener { if (sdk) listener.sure() else listener.submit() }
        binding.cancel.setOnClickListener { listener.cancel() }
        binding.close.setOnClickListener {
            dismiss()
            listener.close()
        }
    }

    override fun show() {
        super.show()
        listener.onShow(binding.feedContainer)
    }

    /** One ad was watched to the end; the last one unlocks the chat. */
    fun addAdsNum(adEcpmInfo: AdEcpmInfo?) {
        adsNum++
        initData()
        if (adsNum >= adsTotal) {
            dismiss()
            listener.lookAdsSuccess(adEcpmInfo)
        }
    }

    interface AITipListener {
        fun onShow(feedContainer: ViewGroup?)
        fun close()
        fun cancel() {}
        fun submit() {}
        fun sure() {}
        fun lookAdsSuccess(adEcpmInfo: AdEcpmInfo?) {}
    }
}
