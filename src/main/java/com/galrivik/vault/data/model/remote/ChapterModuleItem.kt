package com.galrivik.vault.data.model.remote

/**
 * One way to unlock a chapter: "ad" (watch unlockValue ads), "vip" (members watch unlockValue
 * ads) or "pay" (buy for price).
 */
data class ChapterModuleItem(
    val id: String? = null,
    val unlockType: String? = null,
    val unlockValue: Int = 1,
    val price: String? = null,
    val title: String? = null
)
