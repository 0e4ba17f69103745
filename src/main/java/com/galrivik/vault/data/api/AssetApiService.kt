package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.AssetListData
import com.galrivik.vault.data.model.remote.BaseResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AssetApiService {

    /** The decorations of one type, with the user's ownership and what is worn. */
    @POST("asset/list")
    suspend fun assetList(@Body request: AssetListRequest): Response<BaseResponse<List<AssetListData>>>

    /** Wears (isUse "1") or takes off (isUse "0") a decoration; refused for one not owned. */
    @POST("asset/use")
    suspend fun useToAsset(@Body request: UseAssetRequest): Response<BaseResponse<Boolean>>
}

data class AssetListRequest(val userId: String?, val type: String)

data class UseAssetRequest(val userId: String?, val isUse: String, val userAssetId: String, val type: String)
