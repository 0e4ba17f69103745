/*
 * Declares two Retrofit POST endpoints under youliao: one returns a paged listing and takes a
 * title, and the other looks up images by mid. Each returns its data inside a Response and a
 * BaseResponse.
 */
package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.BaseResponse
import com.galrivik.vault.data.model.remote.PictureDetailsListData
import com.galrivik.vault.data.model.remote.VideoPictureListData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface YouliaoApiService {
    @POST("youliao/coimgHome")
    suspend fun youliaoCoimgHome(
        @Body request: YouliaoCoimgHome
    ): Response<BaseResponse<VideoPictureListData>>

    @POST("youliao/coimgImages")
    suspend fun youliaoCoimgImages(
        @Body request: YouliaoCoimgImages
    ): Response<BaseResponse<PictureDetailsListData>>
}
