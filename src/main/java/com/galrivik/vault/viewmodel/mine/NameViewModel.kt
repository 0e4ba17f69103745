/*
 * Sends a nickname and gender update and posts the returned user info, possibly null. Unlike
 * GenderSelectViewModel, which makes the same call, failures here go to errorState.
 */
package com.galrivik.vault.viewmodel.mine

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.user.UserInfoData
import com.galrivik.vault.data.repository.UserRepository

class NameViewModel : BaseViewModel() {

    private val userRepository by lazy { UserRepository() }

    val updateUserInfoResult = MutableLiveData<UserInfoData?>()

    fun updateUserInfo(nickname: String, gender: String) {
        launchRequest({ updateUserInfoResult.value = userRepository.updateUserInfo(nickname, gender) }, { errorState.value = it })
    }
}
