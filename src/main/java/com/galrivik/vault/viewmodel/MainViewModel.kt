/*
 * Adds the version check and the closing of the update prompt to BehaviorViewModel. checkVersion
 * posts to versionResult only when the repository returns an update, so observers hear nothing
 * when there is none. Its failures are only logged and never reach the screen.
 */
package com.galrivik.vault.viewmodel

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.data.model.remote.SystemUpdataData
import com.galrivik.vault.data.repository.SystemRepository

class MainViewModel : BehaviorViewModel() {

    private val systemRepository by lazy { SystemRepository() }

    /** The newer version when there is one. */
    val versionResult = MutableLiveData<SystemUpdataData>()

    fun checkVersion(versionCode: Int) {
        launchRequest({
            systemRepository.versionCheck(versionCode)?.let { versionResult.value = it }
        }, { LogUtil.e("MainViewModel", "versionCheck failed: $it") })
    }

    /**
     * Unlike checkVersion, a failure here is posted to errorState.
     */
    fun closeVersionUpdate(subChannelId: String) {
        launchRequest({ systemRepository.closeVersionUpdate(subChannelId) }, { errorState.value = it })
    }
}
