// Stand-in for the cssky splash SDK (not served by any registry; an ad service is not rebuilt).
package com.cssky.splash.data

/** What the splash ad sequence shows: how many ads to watch, its images and texts. */
class SplashAdData(
    val numberOfAds: Int,
    val imageJson: List<String>?,
    val progressImageJson: List<String>?,
    val imageAdCountJson: List<String>?,
    val titleOfAds: String?,
    val isAdult: Boolean,
    val buttonCooldown: Long,
    val floatingTrafficDownloadUrl: String?,
    val floatingTrafficIcon: String?,
    val adultPromptText: String?
)
