/*
 * Reports one native ad's events through its own AdEventReporter. AdShowManager calls onAdRequest
 * just before handing the delegate to the SDK, and the SDK's show, click and close callbacks
 * become uploads.
 */
package com.galrivik.vault.ad.adaction

import com.cssky.adadapter.AdType
import com.cssky.adadapter.listener.NativeAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.ad.AdBehavior
import com.galrivik.vault.ad.AdIdGenerator
import com.galrivik.vault.viewmodel.ads.AdsViewModel

/** One native feed ad: uploads its request, show, click and close. */
open class NativeAdStateDelegate(
    adsViewModel: AdsViewModel,
    adTrigger: String?
) : NativeAdListener {

    /**
     * Each instance starts its own group with no look count (-1) and isPreAd false; a null trigger
     * is uploaded as an empty string.
     */
    private val reporter = AdEventReporter(
        adsViewModel, adTrigger.orEmpty(), AdIdGenerator.generateIdForAdGroupId(), false, -1, AdType.NATIVE
    )

    fun onAdRequest() = reporter.request()

    override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) = reporter.report(AdBehavior.AD_SHOW, adEcpmInfo)

    override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) = reporter.report(AdBehavior.AD_CLICK, adEcpmInfo)

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) = reporter.report(AdBehavior.AD_CLOSE, adEcpmInfo)
}
