/*
 * Backs the teenager main screen: the list from TeenagerRepository, a user-info reload and the
 * app-close record. Each request runs through launchRequest, and each failure goes to errorState.
 * Only the list is posted, and only when it is non-null.
 */
package com.galrivik.vault.viewmodel

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.TeenagerMainData
import com.galrivik.vault.data.repository.SystemRepository
import com.galrivik.vault.data.repository.TeenagerRepository
import com.galrivik.vault.data.repository.UserRepository

class TeenagerMainViewModel : BaseViewModel() {

    private val teenagerRepository by lazy { TeenagerRepository() }
    private val userRepository by lazy { UserRepository() }
    private val systemRepository by lazy { SystemRepository() }

    val teenagerListResult = MutableLiveData<List<TeenagerMainData>>()

    fun teenagerList() {
        launchRequest({
            teenagerRepository.teenagerList()?.let { teenagerListResult.value = it }
        }, { errorState.value = it })
    }

    /** Loads the user again into App.instance.userInfo. */
    fun getFindUserInfo() {
        // The fetched value is not posted by this class.
        launchRequest({ userRepository.findUserInfo() }, { errorState.value = it })
    }

    fun closeApp() {
        // The reply from closeApp replaces the id that SplashViewModel.openApp stored in
        // App.instance.recordsId.
        launchRequest({ App.instance.recordsId = systemRepository.closeApp() }, { errorState.value = it })
    }
}
