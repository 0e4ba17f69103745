// Stand-in server: member packages ("vipPackages" in seed.json), the private-zone comics
// ("privateZoneComics"), and the billing stand-in: an order for a package or a priced chapter module
// ("chapterUnlock") can be started and its result is unpaid; only a test's call of markPaid pays it
// and grants the package's membership or unlocks the chapter.
package com.galrivik.vault.server

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** sourceId: the chapter of a chapter's order. */
class Order(val id: String, val userId: String, val packageId: String, val sourceId: String? = null) {
    var paid = false
}

private fun StandInServer.packages() = seed["vipPackages"].asJsonArray.map { it.asJsonObject }

/** What an order can buy: member packages and the priced chapter modules. */
internal fun StandInServer.priced() = packages() + seed["chapterUnlock"].asJsonArray.map { it.asJsonObject }.filter { it.has("price") }

internal fun StandInServer.vipRoutes() {
    routes["vip/getMemberPriceListV3"] = { body, _ ->
        val type = require(body, "type")
        packages().filter { it["type"].asString == type }
    }
    routes["privateZone/comicList"] = { _, _ -> seed["privateZoneComics"] }
    routes["vip/initiationOfPayments"] = { body, token ->
        val user = userOf(token)
        val priceId = require(body, "priceId")
        val pack = priced().firstOrNull { it["id"].asString == priceId } ?: throw ApiError(404, "套餐不存在")
        val sourceId = if (pack.has("type")) null else require(body, "sourceId").also { comicOfChapter(it) }
        val order = synchronized(orders) { Order(nextId("order"), user.id, priceId, sourceId).also { orders[it.id] = it } }
        mapOf("orderId" to order.id)
    }
    routes["vip/queryPaymentResult"] = { body, token ->
        val user = userOf(token)
        val order = orders[require(body, "orderId")]?.takeIf { it.userId == user.id } ?: throw ApiError(404, "订单不存在")
        order.paid.toString()
    }
}

/**
 * Pays an order (tests only): a package adds its days to the membership of that kind; a chapter
 * unlocks the chapter the order names for the user.
 */
fun StandInServer.markPaid(orderId: String) {
    val order = synchronized(orders) { orders.getValue(orderId) }
    val pack = priced().first { it["id"].asString == order.packageId }
    val user = users.getValue(order.userId)
    val format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    val now = LocalDateTime.now()
    fun extend(expiry: String?): String {
        val from = expiry?.let { LocalDateTime.parse(it, format) }?.takeIf { it.isAfter(now) } ?: now
        return from.plusDays(pack["days"].asLong).format(format)
    }
    when (pack["type"]?.asString) {
        "comic" -> user.comicModuleExpiry = extend(user.comicModuleExpiry)
        "novel" -> user.novelModuleExpiry = extend(user.novelModuleExpiry)
        "privateZone" -> user.privateZoneExpiry = extend(user.privateZoneExpiry)
        null -> unlock(user.id, comicOfChapter(order.sourceId!!)["id"].asString, order.sourceId)
    }
    order.paid = true
}
