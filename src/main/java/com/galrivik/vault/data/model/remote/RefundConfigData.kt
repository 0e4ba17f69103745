/*
 * The refund settings that RefundApiService.refundConfig answers, all nullable Ints.
 */
package com.galrivik.vault.data.model.remote

data class RefundConfigData(
    val entranceEnabled: Int? = null,
    val questionnaireEnabled: Int? = null,
    val adEnabled: Int? = null,
    val adCount: Int? = null
)
