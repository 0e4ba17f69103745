package com.galrivik.vault.ad.adaction

import com.cssky.adadapter.AdType
import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.App
import com.galrivik.vault.ad.AdBehavior
import com.galrivik.vault.ad.AdIdGenerator
import com.galrivik.vault.ad.Config
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import java.util.UUID

/**
 * Uploads the events of one ad (the siblings of BannerAdStateDelegate use it): every event carries
 * the same adUniqueId and groupId, a missing request id gets a generated one, and only the first
 * show is uploaded.
 */
internal class AdEventReporter(
    private val viewModel: AdsViewModel,
    private val triggerPoint: String,
    private val groupId: String,
    private val isPreAd: Boolean,
    private val lookAdNum: Int,
    private val adType: AdType
) {
    private val adUniqueId = UUID.randomUUID().toString()
    private val ksRequestId = AdIdGenerator.generateIdForKS()
    private var hasShowReported = false

    fun request() = upload(AdBehavior.AD_REQUEST, AdEcpmInfo().apply {
        adType = this@AdEventReporter.adType.id
        placementId = Config.getPlacementId(this@AdEventReporter.adType)
    })

    fun report(behavior: AdBehavior, adEcpmInfo: AdEcpmInfo?) {
        if (adEcpmInfo == null) return
        if (behavior == AdBehavior.AD_SHOW) {
            if (hasShowReported) return
            hasShowReported = true
        }
        if (adEcpmInfo.requestId.isNullOrEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        upload(behavior, adEcpmInfo)
    }

    private fun upload(behavior: AdBehavior, adEcpmInfo: AdEcpmInfo) {
        adEcpmInfo.adUniqueId = adUniqueId
        viewModel.uploadAdBehavior(groupId, triggerPoint, behavior.type, App.instance.packageName, lookAdNum, isPreAd, adEcpmInfo)
    }
}
