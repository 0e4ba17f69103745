/*
 * Sets up the settings screen. It clears Glide's disk cache after a confirm dialog, opens the
 * unbind-phone page only when a phone number is on file, and shows a banner and an interstitial
 * ad. Both ad calls pass the user's VIP state. Clicks are wired through lambdas, not through
 * onClick.
 */
package com.galrivik.vault.ui.activity.mine

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.galrivik.vault.App
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.adaction.BannerAdStateDelegate
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.common.utils.mainHandler
import com.galrivik.vault.databinding.ActivitySettingBinding
import com.galrivik.vault.dialog.TipDialog
import com.galrivik.vault.viewmodel.mine.SettingViewModel

/**
 * @description 设置页：清理缓存、解绑手机，并展示横幅和插屏广告
 */
class SettingActivity : BaseActivity<ActivitySettingBinding, SettingViewModel>(), View.OnClickListener {
    /**
     * Resolved once on first use and shared by both ad delegates.
     */
    private val adsViewModel by lazy { App.adsViewModel }
    override fun getViewBinding(): ActivitySettingBinding {
        return ActivitySettingBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<SettingViewModel> {
        return SettingViewModel::class.java
    }

    override fun initData() {
        super.initData()
        setupWindowInsetsForTopBar()
        binding.title.text = "我的设置"
        binding.cleanCache.setOnClickListener {
            showDialog()
        }

        binding.unbindPhone.setOnClickListener {
            // An empty or null phone only shows a toast and does not navigate.
            if (TextUtils.isEmpty(App.instance.userInfo.phone)){
                ToastUtil.showMessage("您还未绑定手机")
                return@setOnClickListener
            }

            startActivity(Intent(this, UnbindPhoneActivity::class.java))
        }

        AdShowManager.showBannerAd(
            activity = this,
            container = binding.bannerAdView,
            delegate = BannerAdStateDelegate(adsViewModel, AdTrigger.SETTING_BOTTOM.value),
            isVip = App.isVip()
        )

        AdShowManager.showIntersAd(
            activity = this,
            delegate = IntersAdStateDelegate(adsViewModel, "setting_inters"),
            isVip = App.isVip()
        )
    }


    fun showDialog() {
        val tipDialog = TipDialog(this, "提示", "是否清理缓存")
        tipDialog.setTipListener(object : TipDialog.TipListener {
            override fun sure() {
                loadingDialog.show()
                // Glide's clearDiskCache must run off the main thread, so it runs on a new thread.
                // The result is then posted back to the main handler to dismiss the loading dialog
                // and show the toast.
                Thread {
                    Glide.get(this@SettingActivity).clearDiskCache()
                    mainHandler.postDelayed({
                        loadingDialog.dismiss()
                        ToastUtil.showMessage("清理完成")
                    }, 0)
                }.start()
            }

            override fun close() {
            }

        })
        tipDialog.show()
    }

    override fun onClick(v: View) {
    }
}
