/*
 * Declares Retrofit endpoints for companion chat, role chat and scene calls, each a suspend
 * function that issues an HTTP POST to a path resolved against the Retrofit base URL. Every call
 * returns a Retrofit Response wrapping BaseResponse with a typed payload, so callers have to check
 * the HTTP status and the wrapped body separately. Most calls send one request object as the body,
 * while two send none.
 */
package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.BaseResponse
import com.galrivik.vault.data.model.remote.ai.ChatHistoryData
import com.galrivik.vault.data.model.remote.ai.ChatLastSessionData
import com.galrivik.vault.data.model.remote.ai.ChatRestoreData
import com.galrivik.vault.data.model.remote.ai.ChatUnlockCheckData
import com.galrivik.vault.data.model.remote.ai.CompanionListData
import com.galrivik.vault.data.model.remote.ai.RoleChatInitData
import com.galrivik.vault.data.model.remote.ai.RoleChatSendData
import com.galrivik.vault.data.model.remote.ai.RoleCompanionDetailData
import com.galrivik.vault.data.model.remote.ai.SceneDetailData
import com.galrivik.vault.data.model.remote.ai.SceneEnterData
import com.galrivik.vault.data.model.remote.ai.SceneExperienceData
import com.galrivik.vault.data.model.remote.ai.SceneListData
import com.galrivik.vault.data.model.remote.ai.SceneRepliesData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ChatApiService {

    @POST("v3/companion/chat/restore")
    suspend fun chatRestore(
        @Body request: ChatRestoreRequest
    ): Response<BaseResponse<ChatRestoreData>>

    /**
     * Takes no parameters, so this POST sends no body, even though ChatHistoryRequest with
     * companion and paging fields exists alongside.
     */
    @POST("v3/companion/chat/all")
    suspend fun chatHistory(
    ): Response<BaseResponse<ChatHistoryData>>

    @POST("ai/chat/unlock-check")
    suspend fun chatUnlockCheck(
        @Body request: ChatUnlockCheckRequest
    ): Response<BaseResponse<ChatUnlockCheckData>>

    /**
     * The payload is a list of CompanionListData, unlike the detail call below, which yields a
     * single object.
     */
    @POST("ai/role-companion/list")
    suspend fun roleCompanionList(
        @Body request: RoleCompanionListRequest
    ): Response<BaseResponse<List<CompanionListData>>>

    @POST("ai/role-companion/detail")
    suspend fun roleCompanionDetail(
        @Body request: RoleCompanionDetailRequest
    ): Response<BaseResponse<RoleCompanionDetailData>>

    /**
     * This path sits under the ai prefix, while restore, history and last-session use v3, so both
     * prefixes must resolve against the same base URL.
     */
    @POST("ai/role-chat/init")
    suspend fun roleChatInit(
        @Body request: RoleChatInitRequest
    ): Response<BaseResponse<RoleChatInitData>>

    @POST("ai/role-chat/send")
    suspend fun roleChatSend(
        @Body request: RoleChatSendRequest
    ): Response<BaseResponse<RoleChatSendData>>

    @POST("ai/scene/list")
    suspend fun sceneList(
        @Body request: SceneListRequest
    ): Response<BaseResponse<List<SceneListData>>>

    /**
     * sceneEnter is the only scene call under v3 rather than ai.
     */
    @POST("v3/scene/enter")
    suspend fun sceneEnter(
        @Body request: SceneEnterRequest
    ): Response<BaseResponse<SceneEnterData>>

    @POST("ai/scene/experience")
    suspend fun sceneExperience(
        @Body request: SceneExperienceRequest
    ): Response<BaseResponse<SceneExperienceData>>

    @POST("ai/scene/replies")
    suspend fun sceneReplies(
        @Body request: SceneRepliesRequest
    ): Response<BaseResponse<SceneRepliesData>>

    @POST("ai/scene/detail")
    suspend fun sceneDetail(
        @Body request: SceneDetailRequest
    ): Response<BaseResponse<SceneDetailData>>

    /**
     * Like chatHistory, this call takes no parameters and posts no body.
     */
    @POST("v3/companion/chat/last-session")
    suspend fun chatLastSession(
    ): Response<BaseResponse<ChatLastSessionData>>

    /** AI 陪伴反馈 */
    @POST("feedback/role")
    suspend fun feedbackRole(
        @Body request: FeedbackRoleRequest
    ): Response<BaseResponse<Boolean>>
}
