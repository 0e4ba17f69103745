/*
 * Runs the splash requests: configuration, login check, login, the app-open record and user info.
 * Each call runs through launchRequest, posts to its own LiveData and sends failures to
 * errorState. No call triggers another, so the screen sets the order by observing one result
 * before calling the next. allConfigResult is set only for a non-null configuration, while every
 * other result may be posted as null.
 */
package com.galrivik.vault.viewmodel

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.App
import com.galrivik.vault.data.model.remote.AllConfigData
import com.galrivik.vault.data.model.remote.user.LoginData
import com.galrivik.vault.data.model.remote.user.UserInfoData
import com.galrivik.vault.data.repository.SystemRepository
import com.galrivik.vault.data.repository.UserRepository

/** View model of the splash screens (the hot-start splash shows only ads). */
class SplashViewModel : BehaviorViewModel() {

    private val systemRepository by lazy { SystemRepository() }
    private val userRepository by lazy { UserRepository() }

    val allConfigResult = MutableLiveData<AllConfigData>()
    val loginValidResult = MutableLiveData<String?>()
    val loginResult = MutableLiveData<LoginData?>()
    val userInfoResult = MutableLiveData<UserInfoData?>()
    val openAppResult = MutableLiveData<String?>()

    fun loadAllConfiguration() {
        launchRequest({
            systemRepository.loadAllConfiguration()?.let { allConfigResult.value = it }
        }, { errorState.value = it })
    }

    fun login(deviceId: String, adId: String) {
        launchRequest({ loginResult.value = userRepository.login(deviceId, adId) }, { errorState.value = it })
    }

    fun loginValid() {
        launchRequest({ loginValidResult.value = userRepository.loginValid() }, { errorState.value = it })
    }

    fun openApp() {
        launchRequest({
            // The id returned by openApp is stored in App.instance.recordsId before it is posted;
            // a null reply clears the stored id. TeenagerMainViewModel.closeApp later overwrites
            // the same field.
            openAppResult.value = systemRepository.openApp().also { App.instance.recordsId = it }
        }, { errorState.value = it })
    }

    fun findUserInfo() {
        launchRequest({ userInfoResult.value = userRepository.findUserInfo() }, { errorState.value = it })
    }
}
