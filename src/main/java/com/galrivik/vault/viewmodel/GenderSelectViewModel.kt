/*
 * Sends the chosen nickname and gender to UserRepository and posts the returned user info,
 * possibly null. Unlike most view models here, a failure message goes to submitBlocked instead of
 * errorState, so the screen can show the refusal itself.
 */
package com.galrivik.vault.viewmodel

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.user.UserInfoData
import com.galrivik.vault.data.repository.UserRepository

class GenderSelectViewModel : BaseViewModel() {

    private val userRepository by lazy { UserRepository() }

    val updateUserInfoResult = MutableLiveData<UserInfoData?>()

    /** The server's message when it refused the update. */
    val submitBlocked = MutableLiveData<String>()

    fun updateUserInfo(nickname: String, gender: String) {
        launchRequest({
            updateUserInfoResult.value = userRepository.updateUserInfo(nickname, gender)
        }, { submitBlocked.value = it })
    }
}
