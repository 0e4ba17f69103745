/*
 * Shows how many days of membership were used and offers two choices, each dismissing and then
 * running its lambda. The setters return the dialog so calls can be chained. The day count only
 * reaches the text when initData runs.
 */
package com.galrivik.vault.ui.dialog.mine

import android.content.Context
import android.view.LayoutInflater
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.databinding.DialogRefundRetainBinding

/** Asks a refunding member to stay: keep the membership or still refund. */
class RefundRetainDialog(context: Context) : BaseDialog<DialogRefundRetainBinding>(context, R.style.UpdataDialog) {

    private var days = 0
    private var onContinueMember: () -> Unit = {}
    private var onStillRefund: () -> Unit = {}

    override fun getViewBinding(inflater: LayoutInflater) = DialogRefundRetainBinding.inflate(inflater)

    /**
     * Returns this dialog, so calls chain, as in setEnjoyedDays(30).setOnStillRefundListener { }.
     */
    fun setEnjoyedDays(days: Int) = apply { this.days = days }

    fun setOnContinueMemberListener(listener: () -> Unit) = apply { onContinueMember = listener }

    fun setOnStillRefundListener(listener: () -> Unit) = apply { onStillRefund = listener }

    override fun initData() {
        // With days 30 this reads 您已享受会员权益30天，确定放弃吗？, and with days never set it shows 0.
        binding.content.text = "您已享受会员权益${days}天，确定放弃吗？"
    }

    override fun initClick() {
        binding.continueMember.setOnClickListener { dismiss(); onContinueMember() }
        binding.stillRefund.setOnClickListener { dismiss(); onStillRefund() }
    }
}
