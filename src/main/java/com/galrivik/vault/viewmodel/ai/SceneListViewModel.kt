/*
 * Loads one role's scenes through a lazily created AiRepository and publishes the list as
 * LiveData; on failure it sets both the error and the loading state.
 */
package com.galrivik.vault.viewmodel.ai

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.common.base.LoadingState
import com.galrivik.vault.data.model.remote.ai.TksyAiRoleSceneVO
import com.galrivik.vault.data.repository.AiRepository

/**
 * 真实场景列表页 ViewModel
 */
class SceneListViewModel : BaseViewModel() {
    private val aiRepository: AiRepository by lazy { AiRepository() }

    val sceneListResult = MutableLiveData<List<TksyAiRoleSceneVO>>()

    /**
     * Each call starts a new request, and a later success replaces the previous list.
     */
    fun loadSceneList(roleId: Long) {
        launchRequest(
            request = {
                sceneListResult.value = aiRepository.sceneList(roleId)
            },
            onFailure = {
                errorState.value = it
                loadingState.value = LoadingState.Error
            }
        )
    }
}
