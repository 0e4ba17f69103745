/*
 * Wraps the refund service: listing orders, reading the refund settings, previewing a refund for
 * one order, and applying with a map of the user's answers. Every result goes through dataOrThrow,
 * so it may be null, and a failed answer throws.
 */
package com.galrivik.vault.data.repository

import com.galrivik.vault.data.api.ApiClient
import com.galrivik.vault.data.api.OrderIdRequest
import com.galrivik.vault.data.api.RefundApiService
import com.galrivik.vault.data.api.RefundApplyRequest

class RefundRepository {

    private val api by lazy { ApiClient.create(RefundApiService::class.java) }

    suspend fun orderList() = api.orderList().dataOrThrow()

    suspend fun refundConfig() = api.refundConfig().dataOrThrow()

    suspend fun refundPreview(orderId: String) = api.refundPreview(OrderIdRequest(orderId)).dataOrThrow()

    suspend fun refundApply(orderId: String, answers: Map<String, String>) =
        api.refundApply(RefundApplyRequest(orderId, answers)).dataOrThrow()
}
