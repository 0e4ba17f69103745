// Stand-in server, comic lists: class labels, the class page and member zone (filters, sort, paging),
// rankings, search and the hot-search ranking. Adds generated comics to the seed's so lists page,
// and a cover to each comic.
package com.galrivik.vault.server

import com.google.gson.JsonObject

private val classNames = listOf("全部", "恋爱", "热血", "悬疑", "校园")
private val typeCodes = mapOf("韩漫" to "hanman", "耽美" to "danmei", "国漫" to "guoman")
private val serializeCodes = mapOf("连载" to "1", "完结" to "2")

/** A page of list (pageNo from 1). */
private fun <T> StandInServer.page(list: List<T>, body: JsonObject): List<T> {
    val size = require(body, "pageSize").toInt()
    return list.drop((require(body, "pageNo").toInt() - 1) * size).take(size)
}

/** Comics matching body's serialize and class id ("0" = any), ordered by sort: hot, new (newest id) or update (most chapters). */
private fun StandInServer.filtered(comics: List<JsonObject>, body: JsonObject): List<JsonObject> {
    val serialize = serializeCodes[body["serialize"]?.asString]
    val classId = body["classId"]?.asString.orEmpty()
    val order = when (body["sort"]?.asString) {
        "new" -> compareByDescending<JsonObject> { it["id"].asInt }
        "update" -> compareByDescending<JsonObject> { it["chapters"].asInt }.thenByDescending { it["id"].asInt }
        else -> compareByDescending<JsonObject> { it["hot"].asInt }
    }
    return comics.filter {
        (serialize == null || it["serialize"].asString == serialize) && (classId in listOf("", "0") || it["classId"].asString == classId)
    }.sortedWith(order)
}

internal fun StandInServer.comicListRoutes() {
    val all = seed["comics"].asJsonArray
    for (i in 0 until 40) all.add(JsonObject().apply {
        val id = 105 + i
        addProperty("id", id.toString())
        addProperty("name", classNames[i % 4 + 1] + "故事" + id)
        addProperty("author", "作者" + (i % 5 + 1))
        addProperty("chapters", 3 + i % 3)
        addProperty("free", 1)
        addProperty("sex", if (i % 2 == 0) "girl" else "boy")
        addProperty("classId", (i % 4 + 1).toString())
        addProperty("type", listOf("hanman", "danmei", "guoman")[i % 3])
        addProperty("serialize", (i / 3 % 2 + 1).toString())
        addProperty("hot", 100 + i * 53 % 800)
        addProperty("member", i % 2 == 0)
    })
    // Each comic's cover: an img/ address made from its id.
    all.map { it.asJsonObject }.forEach { it.addProperty("cover", "http://127.0.0.1:18080/img/comic-${it["id"].asString}.png") }
    val comics = { all.map { it.asJsonObject }.filter { it["sex"].asString == "girl" || it["sex"].asString == "boy" } }
    val searches = HashMap<String, Int>()
    comics().sortedByDescending { it["hot"].asInt }.take(6).forEach { searches[it["name"].asString] = it["hot"].asInt / 10 }

    routes["comic/classList"] = { _, _ -> classNames.mapIndexed { i, name -> mapOf("classId" to i.toString(), "className" to name) } }
    routes["comic/classPage"] = { body, _ ->
        val type = typeCodes[require(body, "types")]
        mapOf("list" to page(filtered(comics().filter { type == null || it["type"].asString == type }, body), body))
    }
    routes["comic/memberList"] = { body, _ ->
        page(filtered(comics().filter { it["member"]?.asBoolean == true }, body), body)
            .map { mapOf("comicId" to it["id"].asString, "comicName" to it["name"].asString) }
    }
    routes["comic/ranking"] = { body, _ ->
        val type = require(body, "type")
        val count = when (require(body, "sort")) { "ri" -> { c: JsonObject -> c["hot"].asInt % 97 }; "yue" -> { c -> c["hot"].asInt % 331 }; else -> { c -> c["hot"].asInt } }
        val ranked = comics().filter { it["type"].asString == type }.sortedByDescending(count)
        mapOf("list" to page(ranked, body).map { it.deepCopy().apply { addProperty("hot", count(it)) } })
    }
    routes["comic/searchRanking"] = { _, _ ->
        synchronized(searches) { searches.entries.sortedByDescending { it.value }.take(10).map { mapOf("searchKeyword" to it.key, "searchCount" to it.value) } }
    }
    routes["comic/search"] = { body, _ ->
        val keyword = require(body, "keyword")
        synchronized(searches) { searches[keyword] = (searches[keyword] ?: 0) + 1 }
        comics().filter { keyword in it["name"].asString || keyword in it["author"].asString }
    }
}
