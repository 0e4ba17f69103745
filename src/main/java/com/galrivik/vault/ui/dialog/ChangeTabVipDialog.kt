/*
 * Timed offer dialog shown on a tab change, with a slot for a native ad. show passes the ad
 * container to listener.onShow. initData starts a countdown of remainTime milliseconds that writes
 * hours, minutes and seconds into three fields every second. The animated button and the close
 * button only report to the listener and close. Any navigation is left to whoever handles onClick.
 */
package com.galrivik.vault.ui.dialog

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.ViewGroup
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.common.utils.TimeUtil
import com.galrivik.vault.databinding.DialogCouponChangeTabBinding

class ChangeTabVipDialog(context: Context,val remainTime: Long) : BaseDialog<DialogCouponChangeTabBinding>(context, R.style.UpdataDialog) {

    override fun getViewBinding(inflater: LayoutInflater): DialogCouponChangeTabBinding {
        return DialogCouponChangeTabBinding.inflate(inflater)
    }
    private var listener: IClickListener? = null
    override fun initClick() {
        super.initClick()
        binding.btnAnimation.setOnClickListener {
            listener?.onClick()
            dismiss()
        }
        binding.close.setOnClickListener {
            listener?.onClose()
            dismiss()
        }
        (binding.btnAnimation.drawable as? AnimationDrawable)?.start()
    }

    fun setListener(listener: IClickListener) {
        this.listener = listener
    }

    override fun initData() {
        super.initData()
        startTimer()
    }

    private var countDownTimer: CountDownTimer? = null

    private fun startTimer() {
        // remainTime is in milliseconds. The 1000 ms interval gives one tick per second.
        countDownTimer = object : CountDownTimer(remainTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val formattedTime = TimeUtil.checkTime(millisUntilFinished)
                // Throws if the formatted string has fewer than three colon-separated parts.
                val parts = formattedTime.split(":") // 分割时间
                binding.timeHour.text = parts[0]
                binding.timeMinute.text = parts[1]
                binding.timeSecond.text = parts[2]
            }

            override fun onFinish() {
                // Closing also cancels and clears the timer through the dismiss override.
                dismiss()
            }
        }.start()
    }

    override fun show() {
        super.show()
        LogUtil.d("vipDialog show -> " )
        listener?.onShow(binding.nativeAdView)
    }

    override fun dismiss() {
        super.dismiss()
        // Stops the timer however the dialog is closed, so ticks no longer update its fields.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    interface IClickListener {

        fun onShow(feedContainer: ViewGroup)
        fun onClick()
        fun onClose()
    }
}
