// Stand-in server: the teen-mode lists, groups of comics from seed.json ("teenager"). The grouped
// list carries the first three comics of each group; a group by name is paged.
package com.galrivik.vault.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal fun StandInServer.teenagerRoutes() {
    val groups = seed["teenager"].asJsonArray.map { it.asJsonObject }
    routes["teenager/list"] = { _, _ ->
        groups.map { group ->
            JsonObject().apply {
                add("name", group["name"])
                add("list", JsonArray().apply { group["list"].asJsonArray.take(3).forEach { add(it) } })
            }
        }
    }
    routes["teenager/pageByName"] = { body, _ ->
        val comics = groups.firstOrNull { it["name"].asString == body["name"]?.asString }?.get("list")?.asJsonArray?.toList().orEmpty()
        val size = body["pageSize"]?.asInt ?: 10
        val from = ((body["pageNo"]?.asInt ?: 1) - 1).coerceAtLeast(0) * size
        mapOf("total" to comics.size, "list" to comics.drop(from).take(size))
    }
}
