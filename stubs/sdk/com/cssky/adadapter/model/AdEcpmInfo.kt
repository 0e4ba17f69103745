// Stand-in for the cssky ad SDK (not served by any registry; an ad service is not rebuilt).
package com.cssky.adadapter.model

/** What the SDK tells about one ad: ids, kind, placement and its price (ecpm). */
class AdEcpmInfo {
    var adUniqueId: String? = null
    var adType: Int? = null
    var placementId: String? = null
    var requestId: String? = null
    var ecpm: String? = null

    override fun toString() =
        "AdEcpmInfo(adUniqueId=$adUniqueId, adType=$adType, placementId=$placementId, requestId=$requestId, ecpm=$ecpm)"
}
