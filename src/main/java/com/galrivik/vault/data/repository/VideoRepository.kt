/*
 * Wraps the video calls: the feed and search lists, click reports for a video and its chapters,
 * and resource fault reports. It uses two services, each created lazily on first use, and only
 * resourceAnomaly goes through ResourceApiService.
 */
package com.galrivik.vault.data.repository

import com.galrivik.vault.data.api.ApiClient
import com.galrivik.vault.data.api.ClickVideoChapterRequest
import com.galrivik.vault.data.api.ClickVideoCollectRequest
import com.galrivik.vault.data.api.ResourceAnomalyRequest
import com.galrivik.vault.data.api.ResourceApiService
import com.galrivik.vault.data.api.VideoApiService
import com.galrivik.vault.data.api.VideoSearchForRequest

class VideoRepository {

    private val api by lazy { ApiClient.create(VideoApiService::class.java) }
    private val resourceApi by lazy { ApiClient.create(ResourceApiService::class.java) }

    /** The next episodes of the user's feed. */
    suspend fun videoHomeList() = api.videoHomeList().dataOrThrow().orEmpty()

    /**
     * Null data becomes an empty list, as in videoHomeList, so the caller sees no results and a
     * null answer the same way.
     */
    suspend fun videoSearchFor(keyword: String) = api.videoSearchFor(VideoSearchForRequest(keyword)).dataOrThrow().orEmpty()

    suspend fun clickVideo(videoId: String) = api.clickVideo(ClickVideoCollectRequest(videoId)).dataOrThrow()

    suspend fun clickVideoChapter(videoId: String) = api.clickVideoChapter(ClickVideoChapterRequest(videoId)).dataOrThrow()

    suspend fun resourceAnomaly(videoId: String, chapterId: String, type: String) =
        resourceApi.resourceAnomaly(ResourceAnomalyRequest(videoId, chapterId, type)).dataOrThrow()
}
