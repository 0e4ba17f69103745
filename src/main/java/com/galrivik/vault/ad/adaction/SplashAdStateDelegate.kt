/*
 * Reports one splash ad. AdShowManager.showSplashAd calls onAdRequest, then passes the delegate to
 * the SDK, whose show-success and close callbacks become uploads under a fresh group id.
 */
package com.galrivik.vault.ad.adaction

import com.cssky.adadapter.AdType
import com.cssky.adadapter.listener.SplashAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.ad.AdBehavior
import com.galrivik.vault.ad.AdIdGenerator
import com.galrivik.vault.viewmodel.ads.AdsViewModel

/** One splash ad: uploads its request, show and close. */
open class SplashAdStateDelegate(
    adsViewModel: AdsViewModel,
    adTrigger: String
) : SplashAdListener {

    private val reporter = AdEventReporter(
        adsViewModel, adTrigger, AdIdGenerator.generateIdForAdGroupId(), false, -1, AdType.SPLASH
    )

    fun onAdRequest() = reporter.request()

    override fun onShowSuccess(adEcpmInfo: AdEcpmInfo?) = reporter.report(AdBehavior.AD_SHOW, adEcpmInfo)

    /**
     * closeType is not uploaded. Only the close event is, and nothing at all when adEcpmInfo is
     * null.
     */
    override fun onAdClose(closeType: Int, adEcpmInfo: AdEcpmInfo?) = reporter.report(AdBehavior.AD_CLOSE, adEcpmInfo)
}
