/*
 * Request body naming a companion along with page and size paging values.
 */
package com.galrivik.vault.data.api

data class ChatHistoryRequest(
    val companionId: String,
    val page: Int,
    val size : Int,
)
