/*
 * Routes calls to SystemRepository for uploading error logs, loading configuration, and recording
 * app open and close, each through launchRequest. Opening and closing both store the returned id
 * in App.instance.recordsId and publish it as LiveData, so whichever request finishes last decides
 * that shared value. Failures go to errorState, except configuration loading, which only logs
 * them.
 */
package com.galrivik.vault.viewmodel.system

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.data.repository.SystemRepository

/**
 * 系统相关操作 ViewModel
 */
class SystemViewModel : BaseViewModel() {

    /**
     * This log tag is used only by the configuration-loading failure handler.
     */
    private val TAG = "SystemViewModel"

    private val systemRepository by lazy { SystemRepository() }

    val openAppResult = MutableLiveData<String>()

    val closeAppResult = MutableLiveData<String>()

    /**
     * 上传用户错误日志
     */
    fun uploadUserErrorLogs(errorLogs: String, versionCode: String, logLevel: String) {
        // The upload result is discarded, so only a failure reaches observers, through errorState.
        launchRequest(
            request = {
                systemRepository.uploadUserErrorLogs(errorLogs, versionCode, logLevel)
            },
            onFailure = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * 加载所有配置
     */
    fun loadAllConfiguration() {
        // A configuration failure is only logged, so the UI receives no errorState message for it.
        launchRequest(
            request = {
                systemRepository.loadAllConfiguration()
            },
            onFailure = { errorMessage ->
                LogUtil.e(TAG, "loadAllConfiguration failed: $errorMessage")
            }
        )
    }

    /**
     * 打开应用
     */
    fun openApp() {
        launchRequest(
            request = {
                val openAppId = systemRepository.openApp()
                openAppResult.value = openAppId
                App.instance.recordsId = openAppId
            },
            onFailure = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }

    /**
     * 关闭应用
     */
    fun closeApp() {
        // This overwrites recordsId with the close id, replacing the id that openApp stored.
        launchRequest(
            request = {
                val closeAppId = systemRepository.closeApp()
                closeAppResult.value = closeAppId
                App.instance.recordsId = closeAppId
            },
            onFailure = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }
}
