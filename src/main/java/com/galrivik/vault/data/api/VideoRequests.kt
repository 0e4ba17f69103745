package com.galrivik.vault.data.api

// Request bodies of VideoApiService; each property name is its body key.

data class FindVideoListRequest(val pageNo: Int, val pageSize: Int)

/** The video that was clicked, started or collected. */
data class ClickVideoCollectRequest(val videoId: String)

/** The video whose episodes are asked for. */
data class ClickVideoChapterRequest(val videoId: String)

/** The end of a watch: the episode and how many seconds of it were seen. */
data class UserVideoReadingRequest(val videoId: String, val chapterId: String, val seconds: Long)

data class UserByVideoChapterRequest(val videoId: String, val chapterId: String)
