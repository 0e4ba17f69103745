package com.galrivik.vault.data.model.remote

/** One comic with its chapters, as the signed-in user sees them (unlocked or not). */
data class ComicDetailsData(
    val comicInfo: ComicInfo? = null,
    val chapterList: List<ChapterData>? = null
) {
    data class ComicInfo(
        val id: String? = null,
        val name: String? = null,
        val cover: String? = null,
        val author: String? = null,
        val intro: String? = null
    )
}

data class ChapterData(
    val id: String = "",
    val chapterName: String? = null,
    val sort: Int = 0,
    val unlocked: Boolean = false
)

/** A chapter's pages, the barrage lines shown over them, and the chapter after it. */
data class ChapterContentData(
    val chapterId: String = "",
    val chapterName: String? = null,
    val pages: List<String> = emptyList(),
    val barrages: List<String> = emptyList(),
    val nextChapterId: String? = null
)
