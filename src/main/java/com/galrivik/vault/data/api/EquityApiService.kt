/*
 * Request bodies for the member gift calls: equitiesList pages through the gifts, and drawEquities
 * takes the id of one listed gift.
 */
package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.BaseResponse
import com.galrivik.vault.data.model.remote.EquitiesListData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

data class EquitiesListRequest(val pageNo: Int, val pageSize: Int)

/**
 * id is an EquitiesListData.id; drawStatus 1 marks the gifts that can be drawn.
 */
data class DrawEquitiesRequest(val id: String)

/** Member gifts: the list with each one's draw status, and drawing one. */
interface EquityApiService {
    @POST("vip/equities/list")
    suspend fun equitiesList(@Body request: EquitiesListRequest): Response<BaseResponse<List<EquitiesListData>>>

    @POST("vip/equities/draw")
    suspend fun drawEquities(@Body request: DrawEquitiesRequest): Response<BaseResponse<Boolean>>
}
