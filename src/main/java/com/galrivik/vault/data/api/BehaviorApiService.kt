/*
 * Declares the endpoint that records one user behaviour through ApiClient; the data of its answer
 * is the new record's id.
 */
package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.BaseResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface BehaviorApiService {

    /** Records one behaviour; answers the record id. */
    @POST("behavior/add")
    suspend fun behaviorAdd(
        @Body request: BehaviorRequest
    ): Response<BaseResponse<String>>
}
