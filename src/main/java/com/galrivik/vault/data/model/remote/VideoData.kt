package com.galrivik.vault.data.model.remote

import java.io.Serializable

/** One episode of a video, as the feed and the details screen play it. */
data class VideoData(
    val videoId: String? = null,
    val chapterId: String? = null,
    val videoName: String? = null,
    val chapterName: String? = null,
    val videoUrl: String? = null
) : Serializable

/** A video as search finds it. */
data class VideoItem(val id: String? = null, val name: String? = null, val cover: String? = null)

data class VideoDetailsData(
    val id: String? = null,
    val name: String? = null,
    val cover: String? = null,
    val intro: String? = null,
    val chapters: Int = 0
)

/** The episodes of a video, first to last. */
data class VideoDetailsChapterListData(val list: List<VideoData> = emptyList())

data class VideoTotalListData(val list: List<VideoItem> = emptyList(), val total: Int = 0)
