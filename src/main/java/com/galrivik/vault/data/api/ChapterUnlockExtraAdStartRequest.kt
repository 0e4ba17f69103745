/*
 * Request body with comic and chapter ids as Long, unlike ChapterConfigRequest's String ids.
 */
package com.galrivik.vault.data.api

data class ChapterUnlockExtraAdStartRequest(
    val comicId: Long,
    val chapterId: Long,
)
