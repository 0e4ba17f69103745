package com.galrivik.vault.data.model.remote.system

/**
 * Ad switches for one kind of user (members or everyone else).
 */
data class UserAdConfigs(
    val pageInterstitialPages: List<PageCode>? = null,
    val interstitialPositionConfig: List<PositionConfig>? = null,
    val pageInterstitialAdEnabled: Boolean? = null,
    val globalInterstitialAdEnabled: Boolean? = null,
    val bannerAdEnabled: Boolean? = null,
    val feedAdEnabled: Boolean? = null,
    val chapterAdEnabled: Boolean? = null,
    val cycleDays: Int? = null,
    val cycleRounds: Int? = null,
    /** seconds between two timed interstitials */
    val interstitialSeconds: Long? = null
) {
    data class PageCode(val pageCode: String? = null)

    data class PositionConfig(val code: String? = null, val enabled: String? = null)
}
