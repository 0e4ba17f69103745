package com.galrivik.vault.data.model.remote

/** A newer version of the app: where to get it and whether it must be installed. */
data class SystemUpdataData(
    val versionName: String? = null,
    val content: String? = null,
    val apkPath: String? = null,
    val isForceUpdate: Boolean = false,
    val tksyVersionUpdateSubChannelId: String? = null
)
