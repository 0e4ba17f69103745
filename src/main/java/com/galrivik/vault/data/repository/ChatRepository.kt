/*
 * Gives the companion-chat screens one suspend call per chat endpoint: listing and opening
 * companions, starting and sending a chat, unlock checks, restore with ad fields, history,
 * feedback and entering a scene. Each call builds its request and sends it through a chat service
 * created on first use. It returns the unwrapped data, which may be null. A failed HTTP answer, a
 * missing body or a code other than 200 throws IllegalStateException.
 */
package com.galrivik.vault.data.repository

import com.galrivik.vault.data.api.ApiClient
import com.galrivik.vault.data.api.ChatApiService
import com.galrivik.vault.data.api.ChatRestoreRequest
import com.galrivik.vault.data.api.ChatUnlockCheckRequest
import com.galrivik.vault.data.api.FeedbackRoleRequest
import com.galrivik.vault.data.api.RoleChatInitRequest
import com.galrivik.vault.data.api.RoleChatSendRequest
import com.galrivik.vault.data.api.RoleCompanionDetailRequest
import com.galrivik.vault.data.api.RoleCompanionListRequest
import com.galrivik.vault.data.api.SceneEnterRequest

class ChatRepository {

    private val api by lazy { ApiClient.create(ChatApiService::class.java) }

    suspend fun roleCompanionList() = api.roleCompanionList(RoleCompanionListRequest()).dataOrThrow()

    suspend fun roleCompanionDetail(companionId: String) = api.roleCompanionDetail(RoleCompanionDetailRequest(companionId)).dataOrThrow()

    suspend fun chatLastSession() = api.chatLastSession().dataOrThrow()

    suspend fun roleChatInit(companionId: String) = api.roleChatInit(RoleChatInitRequest(companionId)).dataOrThrow()

    suspend fun roleChatSend(companionId: String, content: String) =
        api.roleChatSend(RoleChatSendRequest(companionId, content)).dataOrThrow()

    suspend fun chatUnlockCheck(companionId: String) = api.chatUnlockCheck(ChatUnlockCheckRequest(companionId)).dataOrThrow()

    /**
     * type, ecpm and adUniqueId are forwarded as strings unchanged, so the caller must format
     * them.
     */
    suspend fun chatRestore(companionId: String, type: String, ecpm: String, adUniqueId: String) =
        api.chatRestore(ChatRestoreRequest(companionId, type, ecpm, adUniqueId)).dataOrThrow()

    suspend fun chatHistory() = api.chatHistory().dataOrThrow()

    suspend fun feedbackRole(role: String, scene: String) = api.feedbackRole(FeedbackRoleRequest(role, scene)).dataOrThrow()

    suspend fun sceneEnter(sceneId: String) = api.sceneEnter(SceneEnterRequest(sceneId)).dataOrThrow()
}
