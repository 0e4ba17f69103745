/*
 * Reports a banner ad's request, show, click and close events through
 * AdsViewModel.uploadAdBehavior, tagging each event with the same group id, trigger point,
 * lookAdNum and pre-ad flag. Each instance draws one random unique id and one generated request id
 * at construction and stamps them on every AdEcpmInfo it reports, so all events from one delegate
 * can be linked. onAdRequest builds its own info and must be called by the owner. The other
 * callbacks come from the ad adapter and are dropped when their info is null.
 */
package com.galrivik.vault.ad.adaction

import com.cssky.adadapter.AdType
import com.cssky.adadapter.listener.BannerAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.App
import com.galrivik.vault.ad.AdBehavior
import com.galrivik.vault.ad.AdIdGenerator
import com.galrivik.vault.ad.Config
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.common.utils.mainHandler
import com.galrivik.vault.viewmodel.ads.AdsViewModel

import java.util.UUID

open class BannerAdStateDelegate(
    protected val viewModel: AdsViewModel,
    private val triggerPoint: String,
    private val groupId: String = AdIdGenerator.generateIdForAdGroupId(),
    private val isPreAd: Boolean = false,
    private val lookAdNum: Int = -1
) : BannerAdListener {

    private val adUniqueId = UUID.randomUUID().toString()
    /**
     * Used as the request id only when the ad network supplies none, an empty one or "0".
     */
    private val ksRequestId = AdIdGenerator.generateIdForKS()
    /**
     * Lets only the first onAdShow of this instance be reported. Later show callbacks are logged
     * and dropped.
     */
    private var hasShowReported = false

    fun onAdRequest() {
        val adEcpmInfo = AdEcpmInfo()
        adEcpmInfo.adUniqueId = adUniqueId
        adEcpmInfo.adType = AdType.BANNER.id
        // At request time there is no network info yet, so the placement id is read from Config.
        adEcpmInfo.placementId = Config.getBannerAdId()
        LogUtil.d("BannerAdStateDelegate", "onAdRequest -> adEcpmInfo: $adEcpmInfo")
        viewModel.uploadAdBehavior(groupId, triggerPoint, AdBehavior.AD_REQUEST.type, App.instance.packageName, lookAdNum, isPreAd, adEcpmInfo)
    }

    override fun onAdClick(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        if (adEcpmInfo == null) return
        LogUtil.d("BannerAdStateDelegate", "onAdClick -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isNullOrEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        viewModel.uploadAdBehavior(groupId, triggerPoint, AdBehavior.AD_CLICK.type, App.instance.packageName, lookAdNum, isPreAd, adEcpmInfo)
    }

    override fun onAdShow(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        if (adEcpmInfo == null) return
        if (hasShowReported) {
            LogUtil.d("BannerAdStateDelegate", "onAdShow -> duplicate callback ignored, transId: $transId")
            return
        }
        // Set before the delayed post, so a second callback that arrives during the 100 ms wait is
        // also ignored.
        hasShowReported = true
        LogUtil.d("BannerAdStateDelegate", "onAdShow -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isNullOrEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        // The report runs on the main handler 100 ms later and sends the same captured info object
        // as it stands when the post runs.
        mainHandler.postDelayed({
            viewModel.uploadAdBehavior(groupId, triggerPoint, AdBehavior.AD_SHOW.type, App.instance.packageName, lookAdNum, isPreAd, adEcpmInfo)
        }, 100L)
    }

    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
        if (adEcpmInfo == null) return
        LogUtil.d("BannerAdStateDelegate", "onAdClose -> adEcpmInfo: $adEcpmInfo, transId: $transId")
        adEcpmInfo.adUniqueId = adUniqueId
        if (adEcpmInfo.requestId.isNullOrEmpty() || adEcpmInfo.requestId == "0") {
            adEcpmInfo.requestId = ksRequestId
        }
        viewModel.uploadAdBehavior(groupId, triggerPoint, AdBehavior.AD_CLOSE.type, App.instance.packageName, lookAdNum, isPreAd, adEcpmInfo)
    }
}
