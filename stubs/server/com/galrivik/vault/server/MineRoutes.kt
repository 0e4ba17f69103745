// Stand-in server, profile area: the user's orders (the billing stand-in's), refund config and
// preview ("refund" in seed.json) and refund requests, which only a paid order may make.
package com.galrivik.vault.server

import com.google.gson.JsonObject

internal fun StandInServer.mineRoutes() {
    val refunded = HashSet<String>()
    fun orderOf(body: JsonObject, token: String?): Order {
        val user = userOf(token)
        return synchronized(orders) { orders[require(body, "orderId")] }?.takeIf { it.userId == user.id }
            ?: throw ApiError(404, "订单不存在")
    }
    routes["order/list"] = { _, token ->
        val user = userOf(token)
        val packs = priced().associateBy { it["id"].asString }
        synchronized(orders) { orders.values.filter { it.userId == user.id } }.reversed().map {
            mapOf(
                "orderId" to it.id, "title" to packs[it.packageId]?.get("title")?.asString,
                "price" to packs[it.packageId]?.get("price")?.asString,
                "status" to if (it.id in refunded) 2 else if (it.paid) 1 else 0
            )
        }
    }
    routes["refund/config"] = { _, _ -> seed["refund"].asJsonObject["config"] }
    routes["refund/preview"] = { body, token -> orderOf(body, token); seed["refund"].asJsonObject["preview"] }
    routes["refund/apply"] = { body, token ->
        val order = orderOf(body, token)
        if (!order.paid || order.id in refunded) throw ApiError(400, "该订单不可退款")
        synchronized(refunded) { refunded += order.id }
        "true"
    }
}
