/*
 * Request body tying comic and chapter ids to an optional module item list.
 */
package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.ChapterModuleItem

data class ChapterConfigRequest(
    val comicId: String,
    val chapterId: String,
    val chapterJson: List<ChapterModuleItem>?
)
