/*
 * Request body holding a single task token string and nothing else.
 */
package com.galrivik.vault.data.api

data class ChapterUnlockExtraAdCompleteRequest(
    val taskToken: String,
)
