/*
 * Turns the reward SDK callbacks into uploads and a reward flag. AdShowManager calls onAdRequest
 * before the SDK shows the ad, and onAdShow or onAdFail closes the loading dialog. onReward sets
 * the flag that callers read through isRewardArrived. For a VIP user AdShowManager posts
 * onReward(valid) and onAdClose(null) itself, so the flag turns true and the close uploads
 * nothing, because its info is null.
 */
package com.galrivik.vault.ad.adaction

import android.os.Bundle
import com.cssky.adadapter.AdType
import com.cssky.adadapter.listener.RewardAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.ad.AdBehavior
import com.galrivik.vault.ad.AdIdGenerator
import com.galrivik.vault.ui.dialog.LoadingDialog
import com.galrivik.vault.viewmodel.ads.AdsViewModel

/**
 * One reward ad: uploads its request, show, click and close, and remembers whether the reward
 * arrived (the ad was watched to the end) or the user quit. While it loads, adLoadingDialog shows
 * unless showLoading is false.
 */
open class RewardAdStateDelegate(
    adsViewModel: AdsViewModel,
    adTrigger: String,
    combineIntersGroupId: String? = null,
    isRegularPath: Boolean = false,
    lookedAdNum: Int = -1,
    private val adLoadingDialog: LoadingDialog? = null,
    private val showLoading: Boolean = true
) : RewardAdListener {

    /**
     * Passing combineIntersGroupId files this ad's events under an earlier ad's group; without it
     * each reward ad starts a group of its own.
     */
    private val reporter = AdEventReporter(
        adsViewModel, adTrigger, combineIntersGroupId ?: AdIdGenerator.generateIdForAdGroupId(),
        isRegularPath, lookedAdNum, AdType.REWARD
    )
    private var rewardArrived = false

    fun isRewardArrived(): Boolean = rewardArrived

    fun onAdRequest() {
        if (showLoading) adLoadingDialog?.show()
        reporter.request()
    }

    override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        adLoadingDialog?.dismiss()
        reporter.report(AdBehavior.AD_SHOW, adEcpmInfo)
    }

    override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) = reporter.report(AdBehavior.AD_CLICK, adEcpmInfo)

    override fun onReward(adEcpmInfo: AdEcpmInfo?, transId: String?, isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
        // The flag follows the last onReward call, so an invalid reward after a valid one sets it
        // back to false.
        rewardArrived = isRewardValid
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) = reporter.report(AdBehavior.AD_CLOSE, adEcpmInfo)

    /**
     * This closes the dialog opened in onAdRequest when no ad shows; without it the dialog would
     * stay up.
     */
    override fun onAdFail(errMsg: String) {
        adLoadingDialog?.dismiss()
    }
}
