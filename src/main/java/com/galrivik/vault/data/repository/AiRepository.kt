/*
 * Fetches one AI role's scene list through a chat service created on first use; a failed answer
 * throws, and null data becomes an empty list.
 */
package com.galrivik.vault.data.repository

import com.galrivik.vault.data.api.ApiClient
import com.galrivik.vault.data.api.ChatApiService
import com.galrivik.vault.data.api.SceneListRequest
import com.galrivik.vault.data.model.remote.ai.TksyAiRoleSceneVO

class AiRepository {

    private val api by lazy { ApiClient.create(ChatApiService::class.java) }

    suspend fun sceneList(roleId: Long): List<TksyAiRoleSceneVO> = api.sceneList(SceneListRequest(roleId)).dataOrThrow().orEmpty()
}
