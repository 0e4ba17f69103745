package com.galrivik.vault.data.model.remote

/**
 * Where a purchase started (page and content), kept for the payment screens.
 */
data class ProductSourceInfo(
    val purchaseSource: String? = null,
    val sourceId: String? = null
)
