/*
 * Non-cancelable dialog that tracks how many ads the user has watched and labels its buttons from
 * the remote ad config. initData reads the saved count under the "LOOK_ADS" key and the total from
 * AdData, closes at once if the count is already past the total, then sets the button text. Button
 * clicks go to TipListener. The host calls addNum after each watched ad; it saves the higher
 * count, refreshes the label, and closes the dialog once the total is passed.
 */
package com.galrivik.vault.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.common.utils.SpUtil
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.data.model.remote.AdData
import com.galrivik.vault.databinding.DialogTip2Binding

/**
 * 看广告弹窗
 */
class AdsMainDialog(context: Context, private val showVipEnter: Boolean = true) : BaseDialog<DialogTip2Binding>(context, R.style.UpdataDialog) {

    override fun getViewBinding(inflater: LayoutInflater): DialogTip2Binding {
        return DialogTip2Binding.inflate(inflater)
    }
    private var tipListener: TipListener? = null
    /**
     * The count starts at 1, so the number of ads watched is hasLookedNum - 1. A stored value of 3
     * means two ads, shown as (2/3).
     */
    private var hasLookedNum: Int = 1
    /**
     * Used only when the ad config has no numberOfAds.
     */
    private var totalNum: Int = 3
    /**
     * Read once, when the dialog is built, so later changes to the ad config are not picked up.
     */
    private var adData: AdData? = AppDataManager.getAdData()


    override fun initData() {
        super.initData()
        setCancelable(false)

        hasLookedNum = SpUtil.getInt(context, "LOOK_ADS", 1)
        binding.content.setText(adData?.titleOfAds?:"")
        totalNum = adData?.numberOfAds?:3
        // setButtonText still runs after this dismiss.
        if (hasLookedNum > totalNum) {
            dismiss()
        }
        setButtonText()
    }

    override fun initClick() {
        super.initClick()
        binding.sure.setOnClickListener {
            tipListener?.sure()
        }
        binding.vip.setOnClickListener {
            tipListener?.vip()
        }
    }

    fun addNum() {
        hasLookedNum++
        SpUtil.putInt(context, "LOOK_ADS", hasLookedNum)
        // If no listener is set, the count still goes up and is saved, but the dialog stays open.
        // With totalNum 3, the call that takes the count from 3 to 4 dismisses the dialog and then
        // calls close.
        if (null != tipListener && hasLookedNum > totalNum) {
            dismiss()
            tipListener!!.close()
        }
        setButtonText()
    }

    /**
     * Picks the config entry by showVipEnter. When it is false, the first entry is used. When it
     * is true, the second entry is used, and nothing changes if the list has only one entry. An
     * empty list falls back to a fixed label and leaves the vip button as it is. With no AdData
     * nothing is set.
     */
    private fun setButtonText() {

        adData?.let { ad ->
            val list = ad.buttonSettings?:emptyList()
            if(list.isNotEmpty()) {
                if (!showVipEnter) {
                    val info = list[0]
                    if (hasLookedNum <= 1) {
                        binding.sure.text = "${info.button1Text}"
                    } else {
                        // The count label uses ad.numberOfAds directly, not totalNum.
                        binding.sure.text =
                            "${info.button1Text}（${hasLookedNum - 1}/${ad.numberOfAds}）"
                    }
                    // The vip button appears only when the entry has enabled == 1 and a non-empty
                    // button2Text.
                    if(info.enabled == 1 && !TextUtils.isEmpty(info.button2Text)) {
                        binding.vip.visibility = View.VISIBLE
                        binding.vip.text = "${info.button2Text}"
                    } else {
                        binding.vip.visibility = View.GONE
                    }
                } else {
                    if(list.size > 1) {
                        val info = list[1]
                        if (hasLookedNum <= 1) {
                            binding.sure.text = "${info.button1Text}"
                        } else {
                            binding.sure.text =
                                "${info.button1Text}（${hasLookedNum - 1}/${ad.numberOfAds}）"
                        }
                        if (info.enabled == 1 && !TextUtils.isEmpty(info.button2Text)) {
                            binding.vip.visibility = View.VISIBLE
                            binding.vip.text = "${info.button2Text}"
                        } else {
                            binding.vip.visibility = View.GONE
                        }
                    }
                }
            } else {
                if (hasLookedNum <= 1) {
                    binding.sure.text = "看广告"
                } else {
                    binding.sure.text = "看广告（${hasLookedNum - 1}/${ad.numberOfAds}）"
                }
            }

        }
    }

    fun setTipListener(listener: TipListener) {
        this.tipListener = listener
    }

    interface TipListener {

        fun sure()
        fun vip()
        fun close()
    }
}
