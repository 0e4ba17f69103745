/*
 * Declares the endpoint that records one ad event and its JSON body, sent by Gson through
 * ApiClient with the stored token. The fields match what AdEventReporter passes to
 * AdsViewModel.uploadAdBehavior.
 */
package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.BaseResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AdApiService {

    /** Records one ad event (request, show, click or close). */
    @POST("ad/behavior")
    suspend fun uploadAdBehavior(
        @Body request: AdBehaviorRequest
    ): Response<BaseResponse<String>>
}

data class AdBehaviorRequest(
    val groupId: String,
    val triggerPoint: String,
    val type: String,
    val packageName: String,
    val lookAdNum: Int,
    val isPreAd: Boolean,
    val adUniqueId: String?,
    val adType: Int?,
    val placementId: String?,
    val requestId: String?,
    val ecpm: String?,
)
