/*
 * What refundPreview answers for one order: the days it was used.
 */
package com.galrivik.vault.data.model.remote

data class RefundPreviewData(
    val usedDays: Int? = null
)
