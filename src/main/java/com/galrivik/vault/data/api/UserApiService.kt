package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.BaseResponse
import com.galrivik.vault.data.model.remote.user.LoginData
import com.galrivik.vault.data.model.remote.user.UserInfoData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface UserApiService {

    /** Signs in the device; answers a new token. */
    @POST("user/login")
    suspend fun login(
        @Body request: LoginRequest
    ): Response<BaseResponse<LoginData>>

    /** Answers "true" while the stored token signs a user in, else "false". */
    @POST("user/loginValid")
    suspend fun loginValid(): Response<BaseResponse<String>>

    @POST("user/info")
    suspend fun findUserInfo(): Response<BaseResponse<UserInfoData>>

    /** Empty fields stay as they are; answers the updated user. */
    @POST("user/update")
    suspend fun updateUserInfo(
        @Body request: UpdateUserInfoRequest
    ): Response<BaseResponse<UserInfoData>>
}

data class LoginRequest(
    val deviceId: String,
    val adId: String,
)

data class UpdateUserInfoRequest(
    val nickname: String,
    val gender: String,
)
