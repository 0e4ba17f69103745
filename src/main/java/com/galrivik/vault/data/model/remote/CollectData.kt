package com.galrivik.vault.data.model.remote

/** A page of the user's comic favourites. */
data class CollectPage(val list: MutableList<CollectItem> = mutableListOf())

data class CollectItem(val id: String = "", val name: String? = null, val cover: String? = null, var select: Boolean = false)

/** A page of the user's watch history. */
data class ShelfPage(val list: List<ComicBookshelfItem>? = null)

data class ComicBookshelfItem(val id: String? = null, val name: String? = null, val cover: String? = null)
