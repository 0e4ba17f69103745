/*
 * Shows a screen with a titled top bar whose back button finishes the activity. It then loads a
 * native ad into nativeAdView under the sdk position, passing the user's VIP state to
 * AdShowManager.
 */
package com.galrivik.vault.ui.activity

import com.galrivik.vault.App
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.databinding.ActivitySdkBinding

/** SDK活动: the ad SDK's activity page. */
class SdkActivity : BaseActivity<ActivitySdkBinding, BaseViewModel>() {

    override fun getViewBinding() = ActivitySdkBinding.inflate(layoutInflater)

    /**
     * Uses the plain BaseViewModel; this screen loads no data of its own.
     */
    override fun getViewModelClass() = BaseViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar()
        binding.topView.title.text = "SDK活动"
        binding.topView.back.setOnClickListener { finish() }
        AdShowManager.showNativeAd(this, binding.nativeAdView, NativeAdStateDelegate(App.adsViewModel, "sdk"), App.isVip())
    }
}
