/*
 * Request body carrying the book id list as one plain String field.
 */
package com.galrivik.vault.data.api

data class BookDelectFavoriteRequest(
    val bookIdList : String,
)
