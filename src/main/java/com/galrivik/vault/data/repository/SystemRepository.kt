/*
 * Carries the app-level server calls: error-log upload, loading the whole configuration, the
 * version check and dismissing an update, and the app open and close reports. Only
 * loadAllConfiguration keeps state: it copies parts of the answer into AppDataManager before
 * returning it.
 */
package com.galrivik.vault.data.repository

import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.data.api.ApiClient
import com.galrivik.vault.data.api.SystemApiService
import com.galrivik.vault.data.api.UserErrorLogsRequest
import com.galrivik.vault.data.api.VersionCheckRequest
import com.galrivik.vault.data.api.VersionCloseRequest
import com.galrivik.vault.data.model.remote.AllConfigData
import com.galrivik.vault.data.model.remote.SystemUpdataData

class SystemRepository {

    private val api by lazy { ApiClient.create(SystemApiService::class.java) }

    suspend fun uploadUserErrorLogs(errorLogs: String, versionCode: String, logLevel: String) {
        // The unwrapped data is discarded; the call matters only in that a failed upload throws.
        api.uploadUserErrorLogs(UserErrorLogsRequest(errorLogs, versionCode, logLevel)).dataOrThrow()
    }

    /** Loads the configuration and keeps its ad data and system config in AppDataManager. */
    suspend fun loadAllConfiguration(): AllConfigData? {
        val data = api.loadAllConfiguration().dataOrThrow()
        // Each part is stored only when present, so a missing part does not overwrite the value
        // AppDataManager already holds.
        data?.advertisement?.let { AppDataManager.setAdData(it) }
        data?.sys?.let { AppDataManager.setSystemInfoData(it) }
        return data
    }

    suspend fun versionCheck(versionCode: Int): SystemUpdataData? =
        api.versionCheck(VersionCheckRequest(versionCode)).dataOrThrow()

    suspend fun closeVersionUpdate(subChannelId: String) {
        api.closeVersionUpdate(VersionCloseRequest(subChannelId)).dataOrThrow()
    }

    suspend fun openApp(): String? = api.openApp().dataOrThrow()

    suspend fun closeApp(): String? = api.closeApp().dataOrThrow()
}
