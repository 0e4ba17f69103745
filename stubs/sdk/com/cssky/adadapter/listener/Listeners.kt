// Stand-in for the cssky ad SDK (not served by any registry; an ad service is not rebuilt).
package com.cssky.adadapter.listener

import android.os.Bundle
import com.cssky.adadapter.model.AdEcpmInfo

interface BannerAdListener {
    fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {}
    fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {}
    fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {}
    fun onAdFail(errMsg: String) {}
}

interface NativeAdListener : BannerAdListener

interface InterstitialAdListener : BannerAdListener

interface RewardAdListener : BannerAdListener {
    fun onReward(adEcpmInfo: AdEcpmInfo?, transId: String?, isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {}
}

interface SplashAdListener {
    fun onLoadSuccess(adEcpmInfo: AdEcpmInfo?) {}
    fun onLoadFail(errMsg: String) {}
    fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) {}
    fun onShowFail(errMsg: String) {}
    fun onAdClose(closeType: Int, adEcpmInfo: AdEcpmInfo?) {}
}
