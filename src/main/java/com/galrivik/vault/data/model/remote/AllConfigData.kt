package com.galrivik.vault.data.model.remote

import com.galrivik.vault.data.model.remote.system.SystemInfoData

/**
 * Answer of the configuration request: system config and advertisement settings.
 */
data class AllConfigData(
    val sys: SystemInfoData? = null,
    val advertisement: AdData? = null
)
