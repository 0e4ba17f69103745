/*
 * Adds a user-info reload to BehaviorViewModel. It posts to userInfoResult only when the
 * repository returns data; a failure goes to errorState.
 */
package com.galrivik.vault.viewmodel.mine

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.data.model.remote.user.UserInfoData
import com.galrivik.vault.data.repository.UserRepository
import com.galrivik.vault.viewmodel.BehaviorViewModel

class MineViewModel : BehaviorViewModel() {

    private val userRepository by lazy { UserRepository() }

    val userInfoResult = MutableLiveData<UserInfoData>()

    fun getFindUserInfo() {
        launchRequest({ userRepository.findUserInfo()?.let { userInfoResult.value = it } }, { errorState.value = it })
    }
}
