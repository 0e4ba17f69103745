/*
 * Request body holding only the book name of a search record.
 */
package com.galrivik.vault.data.api

data class BookSearchRecord(
    val bookName : String,
)
