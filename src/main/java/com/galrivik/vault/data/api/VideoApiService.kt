/*
 * Declares the Retrofit endpoints for video browsing, viewing records and favorites, each sent as
 * a POST relative to the client's base URL. Each suspend call returns a Response wrapping a
 * BaseResponse. A caller therefore checks the HTTP status first, then the envelope, before reading
 * data. Non-2xx codes come back as a Response rather than an exception, while network failures are
 * thrown. Request bodies are shared: FindVideoListRequest feeds three list endpoints and
 * ClickVideoCollectRequest feeds three action endpoints.
 */
package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.BaseResponse
import com.galrivik.vault.data.model.remote.VideoData
import com.galrivik.vault.data.model.remote.VideoItem
import com.galrivik.vault.data.model.remote.VideoDetailsChapterListData
import com.galrivik.vault.data.model.remote.VideoDetailsData
import com.galrivik.vault.data.model.remote.VideoTotalListData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface VideoApiService {
    /**
     * Takes no body parameter; the home feed comes back as a plain list of VideoData.
     */
    @POST("video/videoHome")
    suspend fun videoHomeList(): Response<BaseResponse<List<VideoData>>>

    @POST("video/findVideoList")
    suspend fun getFindVideoList(
        @Body request: FindVideoListRequest
    ): Response<BaseResponse<VideoTotalListData>>

    @POST("video/findShelfList")
    suspend fun findShelfList(
        @Body request: FindVideoListRequest
    ): Response<BaseResponse<VideoTotalListData>>

    @POST("video/clickVideo")
    suspend fun clickVideo(
        @Body request: ClickVideoCollectRequest
    ): Response<BaseResponse<VideoDetailsData>>

    @POST("video/videoSearchFor")
    suspend fun videoSearchFor(
        @Body request: VideoSearchForRequest
    ): Response<BaseResponse<List<VideoItem>>>

    @POST("video/clickVideoChapter")
    suspend fun clickVideoChapter(
        @Body request: ClickVideoChapterRequest
    ): Response<BaseResponse<VideoDetailsChapterListData>>

    /**
     * The start call reuses the ClickVideoCollectRequest body, while the matching end call takes
     * its own UserVideoReadingRequest.
     */
    @POST("video/userVideoReadingRecordStart")
    suspend fun userVideoReadingRecordStart(
        @Body request: ClickVideoCollectRequest
    ): Response<BaseResponse<String>>

    @POST("video/userVideoReadingRecordEnd")
    suspend fun userVideoReadingRecordEnd(
        @Body request: UserVideoReadingRequest
    ): Response<BaseResponse<String>>

    @POST("video/clickVideoCollect")
    suspend fun clickVideoCollect(
        @Body request: ClickVideoCollectRequest
    ): Response<BaseResponse<String>>

    @POST("video/videoDeleteFavorites")
    suspend fun videoDeleteFavorites(
        @Body request: VideoDeleteFavoritesRequest
    ): Response<BaseResponse<String>>

    @POST("video/findVideoCollectList")
    suspend fun getFindVideoCollectList(
        @Body request: FindVideoListRequest
    ): Response<BaseResponse<VideoTotalListData>>

    /**
     * The envelope carries a Boolean here instead of a data object.
     */
    @POST("video/userByVideoChapter")
    suspend fun userByVideoChapter(
        @Body request: UserByVideoChapterRequest
    ): Response<BaseResponse<Boolean>>
}
