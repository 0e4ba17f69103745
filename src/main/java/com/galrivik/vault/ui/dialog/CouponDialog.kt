/*
 * Coupon dialog with a fixed one-hour countdown and a slot for a native ad. show passes the ad
 * container to listener.onShow. Tapping the coupon price sets MainActivity.goVip, opens
 * MainActivity, reports onClick and closes. The close button reports onClose and closes. The timer
 * runs from initData until it finishes or the dialog is dismissed.
 */
package com.galrivik.vault.ui.dialog

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.ViewGroup
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.common.utils.TimeUtil
import com.galrivik.vault.databinding.DialogCouponNewBinding
import com.galrivik.vault.ui.activity.MainActivity

/**
 * 优惠券弹窗
 */
class CouponDialog(context: Context) : BaseDialog<DialogCouponNewBinding>(context, R.style.UpdataDialog) {

    override fun getViewBinding(inflater: LayoutInflater): DialogCouponNewBinding {
        return DialogCouponNewBinding.inflate(inflater)
    }
    private var listener: IClickListener? = null

    fun setListener(listener: IClickListener) {
        this.listener = listener
    }
    override fun initClick() {
        super.initClick()
        binding.couponPrice.setOnClickListener {
            MainActivity.goVip = true
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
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
        startTimer()
    }

    private var countDownTimer: CountDownTimer? = null

    private fun startTimer() {
        // 60 × 60 × 1000 = 3,600,000 ms, so the display starts near 01:00:00 and counts down one
        // second per tick.
        val totalTimeInMillis = 60 * 60 * 1000L // 1小时
        countDownTimer = object : CountDownTimer(totalTimeInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val formattedTime = TimeUtil.checkTime(millisUntilFinished)
                val parts = formattedTime.split(":") // 分割时间
                // All three parts go into a single text field after the countdown label, rather
                // than into separate fields.
                binding.timeHour.text = "限时倒计时：${parts[0]}:${parts[1]}:${parts[2]}"
            }

            override fun onFinish() {
                // When the hour runs out the dialog closes, and dismiss then cancels the timer.
                dismiss()
            }
        }.start()
    }

    override fun show() {
        super.show()
        listener?.onShow(binding.nativeAdView)
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling after super.dismiss stops the timer whether the dialog was closed by a button
        // or when the countdown ended.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    interface IClickListener {

        fun onShow(feedContainer: ViewGroup)
        fun onClick()
        fun onClose()
    }
}
