/*
 * Holds the body for videoDeleteFavorites, where bookIdList is serialized as one string value.
 */
package com.galrivik.vault.data.api

data class VideoDeleteFavoritesRequest(
    val bookIdList: String,
)
