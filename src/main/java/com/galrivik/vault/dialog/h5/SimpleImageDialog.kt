/*
 * Shows a full-width, centered dialog whose only content is an image chosen by a Type, with a
 * close control that stays disabled for a three-second countdown. The caller sets an
 * IClickListener before show(). show() then hands the listener the dialog's nativeAdView
 * container. Tapping the image dismisses the dialog and reports onClick, and tapping close
 * dismisses it and reports onClose. The countdown starts in onCreate and is cancelled in onStop.
 */
package com.galrivik.vault.dialog.h5

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.databinding.DialogSimpleImageBinding

class SimpleImageDialog(private val type: Type, context: Context) : BaseDialog<DialogSimpleImageBinding>(context, R.style.FullScreenDialog) {
    /**
     * Each variant carries only the drawable that onCreate puts into binding.image.
     */
    sealed class Type(val resId: Int) {
        object TodayTaskComplete : Type(R.drawable.dialog_bg_today_task_complete)
        object HasMissSign : Type(R.drawable.dialog_bg_has_sign)
        object SignMissSignComplete : Type(R.drawable.dialog_bg_sigin_miss_sign_complete)
        object SignMissSign : Type(R.drawable.dialog_bg_sigin_miss_sign)
        object Error : Type(R.drawable.dialog_bg_error)
        object TaskGuide : Type(R.drawable.dialog_task_guide)
        object TaskWanLiu : Type(R.drawable.dialog_bg_wl)
    }

    /**
     * Stays null unless setListener is called, in which case every callback is skipped; it must be
     * set before show() for onShow to fire.
     */
    private var listener: IClickListener? = null

    interface IClickListener {
        fun onClick()
        fun onClose()
        fun onShow(feedContainer: ViewGroup)
    }

    fun setListener(listener: IClickListener) {
        this.listener = listener
    }

    override fun getViewBinding(inflater: LayoutInflater): DialogSimpleImageBinding =
        DialogSimpleImageBinding.inflate(inflater)

    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
        }
        setCanceledOnTouchOutside(false)
        binding.image.setImageResource(type.resId)

        startCloseCountDown()
    }

    private fun startCloseCountDown() {
        // Close stays disabled until onFinish, so the user cannot dismiss the dialog during the
        // countdown.
        binding.close.isEnabled = false
        // Cancels any running timer so two countdowns never write the label at once.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds: 2999 ms gives 2 + 1 = 3, 1999 gives 2, and 999 gives
                // 1.
                val time = (millisUntilFinished / 1000).toInt() + 1
                binding.tvCloseTime.text = "${time}s后可关闭"
            }

            override fun onFinish() {
                binding.close.isEnabled = true
                // INVISIBLE hides the label but keeps its layout space, so the close control does
                // not shift.
                binding.tvCloseTime.visibility = View.INVISIBLE
            }
        }.apply { start() }
    }

    override fun initData() {
        binding.image.setOnClickListener {
            // Dismisses before notifying, so the listener runs with the dialog already closing.
            dismiss()
            listener?.onClick()
        }
        binding.close.setOnClickListener {
            dismiss()
            listener?.onClose()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops ticks from updating the views after the dialog is no longer visible.
        countDownTimer?.cancel()
    }

    override fun show() {
        super.show()
        // Called after super.show() so the container is attached when the listener fills it.
        listener?.onShow(binding.nativeAdView)
    }
}
