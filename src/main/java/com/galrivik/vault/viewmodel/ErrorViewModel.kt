/*
 * Fetches the full configuration through SystemRepository and keeps only its sys part. A null
 * configuration posts null to systemInfoResult, and a failure message goes to errorState.
 */
package com.galrivik.vault.viewmodel

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.system.SystemInfoData
import com.galrivik.vault.data.repository.SystemRepository

class ErrorViewModel : BaseViewModel() {

    private val systemRepository by lazy { SystemRepository() }

    val systemInfoResult = MutableLiveData<SystemInfoData?>()

    /** Loads the configuration again, so the crash screen has the customer-service QQ. */
    fun loadingInitialSystemInfo() {
        launchRequest({
            systemInfoResult.value = systemRepository.loadAllConfiguration()?.sys
        }, { errorState.value = it })
    }
}
