package com.galrivik.vault.data.model.remote.system

/**
 * System configuration: ad settings per user kind, the ad SDK config, customer service.
 */
data class SystemInfoData(
    val userAdConfigMember: UserAdConfigs? = null,
    val userAdConfigNormal: UserAdConfigs? = null,
    val ad: AdConfig? = null,
    val system: SystemConfig? = null,
    val complaintConfig: ComplaintConfig? = null
) {
    /** Interval of the timed interstitial in seconds for this kind of user. */
    fun getInterstitialSeconds(isVip: Boolean): Long? =
        (if (isVip) userAdConfigMember else userAdConfigNormal)?.interstitialSeconds

    data class AdConfig(val id: String? = null, val appId: String? = null)

    data class SystemConfig(val qq: String? = null, val searchBool: Boolean = false)

    data class ComplaintConfig(val serviceUrl: String? = null, val jumpType: Int? = null)
}
