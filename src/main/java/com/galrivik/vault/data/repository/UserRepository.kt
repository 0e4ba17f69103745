/*
 * Handles login and the signed-in user's profile, and keeps the results where the rest of the app
 * reads them: the token through SpUtil under the key TOKEN, and the profile on App.instance.
 */
package com.galrivik.vault.data.repository

import com.galrivik.vault.App
import com.galrivik.vault.common.utils.SpUtil
import com.galrivik.vault.data.api.ApiClient
import com.galrivik.vault.data.api.LoginRequest
import com.galrivik.vault.data.api.UpdateUserInfoRequest
import com.galrivik.vault.data.api.UserApiService
import com.galrivik.vault.data.model.remote.user.LoginData
import com.galrivik.vault.data.model.remote.user.UserInfoData

class UserRepository {

    private val api by lazy { ApiClient.create(UserApiService::class.java) }

    /** Logs the device in and stores the token that later requests carry. */
    suspend fun login(deviceId: String, adId: String): LoginData? =
        api.login(LoginRequest(deviceId, adId)).dataOrThrow()?.also {
            // This runs only for non-null data; a failed login throws before this point, so any
            // earlier token stays in place.
            SpUtil.putString(App.instance, "TOKEN", it.token)
        }

    suspend fun loginValid(): String? = api.loginValid().dataOrThrow()

    /** Loads the signed-in user and keeps it as App.instance.userInfo. */
    suspend fun findUserInfo(): UserInfoData? =
        api.findUserInfo().dataOrThrow()?.also { App.instance.userInfo = it }

    /**
     * Unlike findUserInfo, this does not update App.instance.userInfo with the returned profile.
     */
    suspend fun updateUserInfo(nickname: String, gender: String): UserInfoData? =
        api.updateUserInfo(UpdateUserInfoRequest(nickname, gender)).dataOrThrow()
}
