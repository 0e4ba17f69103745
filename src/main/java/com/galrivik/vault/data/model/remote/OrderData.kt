package com.galrivik.vault.data.model.remote

/** An order of the user; status 0 unpaid, 1 paid, 2 refunded. */
data class OrderData(
    val orderId: String? = null,
    val title: String? = null,
    val price: String? = null,
    val status: Int? = null
)
