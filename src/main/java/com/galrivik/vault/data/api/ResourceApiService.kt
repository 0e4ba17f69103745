package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.BaseResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** Reports of content that could not be shown, e.g. a video that would not play. */
interface ResourceApiService {
    @POST("resource/anomaly")
    suspend fun resourceAnomaly(@Body request: ResourceAnomalyRequest): Response<BaseResponse<String>>
}

/** type names the kind of content ("视频"). */
data class ResourceAnomalyRequest(val videoId: String, val chapterId: String, val type: String)
