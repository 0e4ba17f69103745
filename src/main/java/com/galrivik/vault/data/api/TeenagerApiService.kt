package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.BaseResponse
import com.galrivik.vault.data.model.remote.TeenagerMainData
import com.galrivik.vault.data.model.remote.TeenagerPageData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface TeenagerApiService {

    /** The teen-mode groups, each with its first comics. */
    @POST("teenager/list")
    suspend fun teenagerList(): Response<BaseResponse<List<TeenagerMainData>>>

    /** One page of the group of that name. */
    @POST("teenager/pageByName")
    suspend fun teenagerPageByName(
        @Body request: TeenagerPageRequest
    ): Response<BaseResponse<TeenagerPageData>>
}

data class TeenagerPageRequest(
    val name: String,
    val pageNo: Int,
    val pageSize: Int,
)
