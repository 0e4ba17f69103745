/*
 * Holds the body for videoSearchFor, carrying the search text as videoName.
 */
package com.galrivik.vault.data.api

data class VideoSearchForRequest(
    val videoName:String,
)
