package com.galrivik.vault.data.api

/** The member packages of one kind: "comic", "novel" or "privateZone". */
data class MemberPriceListRequest(
    val type: String,
)

/** Starts an order for a package; the source says where the user chose it. */
data class InitiationOfPaymentRequest(
    val priceId: String,
    val purchaseSource: String,
    val sourceId: String,
)

data class QueryPatmentRequest(
    val orderId: String,
)

class PaymentMethodRequest

class InitiationOfPaymentsV3Request

class StartPaymentFailedRequest
