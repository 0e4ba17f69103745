package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.AllConfigData
import com.galrivik.vault.data.model.remote.BaseResponse
import com.galrivik.vault.data.model.remote.SystemUpdataData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SystemApiService {

    @POST("system/config")
    suspend fun loadAllConfiguration(): Response<BaseResponse<AllConfigData>>

    /** Answers the id of the open-app record. */
    @POST("system/openApp")
    suspend fun openApp(): Response<BaseResponse<String>>

    /** Answers the id of the record that the close completed. */
    @POST("system/closeApp")
    suspend fun closeApp(): Response<BaseResponse<String>>

    /** Answers the newer version, or no data when this one is current. */
    @POST("system/versionCheck")
    suspend fun versionCheck(
        @Body request: VersionCheckRequest
    ): Response<BaseResponse<SystemUpdataData>>

    /** The user closed the update offer of this sub-channel. */
    @POST("system/versionClose")
    suspend fun closeVersionUpdate(
        @Body request: VersionCloseRequest
    ): Response<BaseResponse<String>>

    @POST("system/errorLogs")
    suspend fun uploadUserErrorLogs(
        @Body request: UserErrorLogsRequest
    ): Response<BaseResponse<String>>
}

data class UserErrorLogsRequest(
    val errorLogs: String,
    val versionCode: String,
    val logLevel: String,
)

data class VersionCheckRequest(
    val versionCode: Int,
)

data class VersionCloseRequest(
    val subChannelId: String,
)
