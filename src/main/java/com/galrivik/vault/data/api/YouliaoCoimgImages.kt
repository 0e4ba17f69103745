/*
 * Holds the body for youliaoCoimgImages, which selects the images by mid.
 */
package com.galrivik.vault.data.api

data class YouliaoCoimgImages(
    val mid: String,
    )
