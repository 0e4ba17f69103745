// Stand-in server, the VIP tab: joint-member packages (type "joint" in "vipPackages"), payment
// methods and member gifts ("vipCenter" in seed.json). A gift is drawable when free or for comic
// members, once per user.
package com.galrivik.vault.server

internal fun StandInServer.vipCenterRoutes() {
    val center = seed["vipCenter"].asJsonObject
    val equities = center["equities"].asJsonArray.map { it.asJsonObject }
    val drawn = HashSet<Pair<String, String>>()
    fun status(user: StandInServer.User, id: String, free: Boolean) = when {
        synchronized(drawn) { user.id to id in drawn } -> 2
        free || (user.comicModuleExpiry ?: "") > java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date()) -> 1
        else -> 0
    }
    routes["vip/jointMember/packages"] = { _, _ ->
        seed["vipPackages"].asJsonArray.filter { it.asJsonObject["type"].asString == "joint" }
    }
    routes["vip/getPaymentMethod"] = { _, _ -> center["paymentMethods"] }
    routes["vip/equities/list"] = { _, token ->
        val user = userOf(token)
        equities.map {
            val id = it["id"].asString
            mapOf("id" to id, "equityName" to it["name"].asString, "img" to it["img"].asString, "drawStatus" to status(user, id, it["free"].asBoolean))
        }
    }
    routes["vip/equities/draw"] = { body, token ->
        val user = userOf(token)
        val equity = equities.firstOrNull { it["id"].asString == require(body, "id") } ?: throw ApiError(404, "礼包不存在")
        if (status(user, equity["id"].asString, equity["free"].asBoolean) != 1) throw ApiError(403, "暂不可领取")
        synchronized(drawn) { drawn += user.id to equity["id"].asString }
        true
    }
}
