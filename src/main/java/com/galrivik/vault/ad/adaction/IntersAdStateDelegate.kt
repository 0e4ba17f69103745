package com.galrivik.vault.ad.adaction

import com.cssky.adadapter.AdType
import com.cssky.adadapter.listener.InterstitialAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.ad.AdBehavior
import com.galrivik.vault.ad.AdIdGenerator
import com.galrivik.vault.viewmodel.ads.AdsViewModel

/**
 * One interstitial: uploads its request, show, click and close. combineIntersGroupId joins it to
 * the ads before it (the same group); isAutoShow marks one that a timer brought up.
 */
open class IntersAdStateDelegate(
    adsViewModel: AdsViewModel,
    adTrigger: String,
    combineIntersGroupId: String? = null,
    isRegularPath: Boolean = false,
    lookedAdNum: Int = -1,
    val isAutoShow: Boolean = false
) : InterstitialAdListener {

    private val reporter = AdEventReporter(
        adsViewModel, adTrigger, combineIntersGroupId ?: AdIdGenerator.generateIdForAdGroupId(),
        isRegularPath, lookedAdNum, AdType.INTERSTITIAL
    )

    fun onAdRequest() = reporter.request()

    override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) = reporter.report(AdBehavior.AD_SHOW, adEcpmInfo)

    override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) = reporter.report(AdBehavior.AD_CLICK, adEcpmInfo)

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) = reporter.report(AdBehavior.AD_CLOSE, adEcpmInfo)
}
