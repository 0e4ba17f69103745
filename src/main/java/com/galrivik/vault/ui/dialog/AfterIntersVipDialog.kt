/*
 * Timed offer dialog with a slot for a native ad. show passes the ad container to listener.onShow,
 * so setListener must be called before show. initData starts a countdown of remainTime
 * milliseconds that writes hours, minutes and seconds into three fields every second, and the
 * dialog closes when it runs out. The animated button sets MainActivity.goVip, opens MainActivity,
 * reports onClick and closes. The close button reports onClose and closes.
 */
package com.galrivik.vault.ui.dialog

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.ViewGroup
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.common.utils.TimeUtil
import com.galrivik.vault.databinding.DialogCouponAfterIntersBinding
import com.galrivik.vault.ui.activity.MainActivity

class AfterIntersVipDialog(context: Context,val remainTime: Long) : BaseDialog<DialogCouponAfterIntersBinding>(context, R.style.UpdataDialog) {

    override fun getViewBinding(inflater: LayoutInflater): DialogCouponAfterIntersBinding {
        return DialogCouponAfterIntersBinding.inflate(inflater)
    }
    private var listener: IClickListener? = null

    fun setListener(listener: IClickListener) {
        this.listener = listener
    }

    override fun initClick() {
        super.initClick()
        binding.btnAnimation.setOnClickListener {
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

        (binding.btnAnimation.drawable as? AnimationDrawable)?.start()
    }

    override fun initData() {
        super.initData()
        startTimer()
    }

    private var countDownTimer: CountDownTimer? = null

    private fun startTimer() {
        countDownTimer = object : CountDownTimer(remainTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val formattedTime = TimeUtil.checkTime(millisUntilFinished)
                // Expects three colon-separated parts; any fewer would throw when parts[2] is
                // read.
                val parts = formattedTime.split(":") // 分割时间
                binding.timeHour.text = parts[0]
                binding.timeMinute.text = parts[1]
                binding.timeSecond.text = parts[2]
            }

            // dismiss also cancels and clears the timer.
            override fun onFinish() {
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
        // Cancelling here also stops the timer when the dialog is closed by a button. Setting it
        // to null makes later dismiss calls skip the cancel.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    interface IClickListener {

        /**
         * In this dialog the container is nullable, unlike the non-null parameter in the other
         * coupon dialogs.
         */
        fun onShow(feedContainer: ViewGroup?)
        fun onClick()
        fun onClose()
    }
}
