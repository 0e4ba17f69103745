package com.galrivik.vault.ad

import com.cssky.adadapter.AdType
import com.galrivik.vault.data.model.remote.system.SystemInfoData

/** The ad SDK configuration from the server: app id and the placement of each ad kind. */
object Config {
    private var adConfig: SystemInfoData.AdConfig? = null

    fun setAdConfig(config: SystemInfoData.AdConfig) {
        adConfig = config
    }

    fun getAppId(): String? = adConfig?.appId

    fun getPlacementId(type: AdType): String? = adConfig?.id?.let { "$it-${type.name.lowercase()}" }

    fun getBannerAdId(): String? = getPlacementId(AdType.BANNER)
}
