/*
 * Data holders for the advertisement settings nested in AllConfigData; AdData keeps its button
 * choices as a list of ButtonSetting.
 */
package com.galrivik.vault.data.model.remote

/**
 * Advertisement settings of the configuration (splash ad sequence, ads dialog, download links).
 */
data class AdData(
    val combineInterstitial: String? = null,
    val titleOfAds: String? = null,
    val numberOfAds: Int? = null,
    val buttonSettings: List<ButtonSetting>? = null,
    val openScreenImage: String = "",
    val imageJson: List<String>? = null,
    val progressImageJson: List<String>? = null,
    val imageAdCountJson: List<String>? = null,
    val isMinor: String? = null,
    val buttonCooldown: Long? = null,
    val floatingTrafficDownloadUrl: String? = null,
    val floatingTrafficIcon: String? = null,
    val adultPromptText: String? = null,
    val apkDownloadUrl: String? = null
)

/**
 * One button setting: the texts of its two buttons and an enabled flag held as an Int.
 */
data class ButtonSetting(
    val button1Text: String? = null,
    val button2Text: String? = null,
    val enabled: Int? = null
)
