/*
 * Adds scene entry to the inherited chat screen model, storing the repository's answer in LiveData
 * and sending failures to the shared error state.
 */
package com.galrivik.vault.viewmodel.ai

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.data.model.remote.ai.SceneEnterData

/**
 * 真实场景聊天页 ViewModel
 */
class SceneChatViewModel : ChatViewModel() {

    /**
     * Nullable, so observers must handle a missing scene result.
     */
    val sceneEnterResult = MutableLiveData<SceneEnterData?>()

    /**
     * 进入聊天室
     */
    fun sceneEnter(sceneId: String) {
        launchRequest(
            request = {
                sceneEnterResult.value = chatRepository.sceneEnter(sceneId)
            },
            onFailure = { errorState.value = it }
        )
    }
}
