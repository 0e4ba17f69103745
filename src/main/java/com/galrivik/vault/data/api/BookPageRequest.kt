/*
 * Paging request body pairing a page number with a page size.
 */
package com.galrivik.vault.data.api

data class BookPageRequest(
    val pageNo : Int,
    val pageSize: Int,
)
