// Stand-in server, novel area: the novel home, favourites and liked list, the reading shelf, details with
// chapters, a chapter's text, categories and search.
package com.galrivik.vault.server

import com.google.gson.JsonObject

/** Home keys of the categories, in the tab's order; one without novels is left out of the answer. */
private val CATEGORIES = listOf("chunai" to "纯爱", "xiaoyuan" to "校园", "dushi" to "都市", "lingyi" to "灵异", "chuanyue" to "穿越", "wuxia" to "武侠")

/** Per user: favourite and shelf book ids (newest first). A new user's favourites start as every novel. */
internal val bookFavourites = HashMap<String, MutableList<String>>()
internal val bookShelf = HashMap<String, MutableList<String>>()

/** The seed's novels, each followed by three generated ones of its category (id*10+k, "name k"). */
private fun StandInServer.novels(): List<JsonObject> = seed["novels"].asJsonArray.map { it.asJsonObject }.flatMap { n ->
    listOf(n) + (2..4).map { k -> n.deepCopy().apply {
        addProperty("id", "${n["id"].asString}$k"); addProperty("name", "${n["name"].asString}$k")
    } }
}

private fun StandInServer.novel(id: String) = novels().firstOrNull { it["id"].asString == id } ?: throw ApiError(404, "小说不存在")

private fun item(n: JsonObject) = mapOf(
    "id" to n["id"].asString, "name" to n["name"].asString, "className" to n["className"].asString,
    "content" to n["intro"].asString, "picH" to "http://127.0.0.1:18080/img/novel-${n["id"].asString}.png"
)

private fun StandInServer.page(ids: List<String>, body: JsonObject): Map<String, Any> {
    val no = body["pageNo"]?.asInt ?: 0
    val size = body["pageSize"]?.asInt ?: 0
    if (no < 1 || size < 1) throw ApiError(400, "分页参数无效")
    return mapOf("list" to ids.drop((no - 1) * size).take(size).map { item(novel(it)) })
}

private fun StandInServer.favouritesOf(userId: String) = bookFavourites.getOrPut(userId) { novels().map { it["id"].asString }.toMutableList() }

internal fun StandInServer.novelRoutes() {
    routes["book/home"] = { _, _ ->
        val all = novels()
        val home = mutableMapOf<String, Any>("recommend" to seed["novels"].asJsonArray.map { item(it.asJsonObject) })
        CATEGORIES.forEach { (key, name) -> all.filter { it["className"].asString == name }.takeIf { it.isNotEmpty() }?.let { home[key] = it.map(::item) } }
        home
    }
    routes["book/favoriteList"] = { body, token -> synchronized(bookFavourites) { page(favouritesOf(userOf(token).id).toList(), body) } }
    routes["book/lovely"] = { _, token -> userOf(token); seed["novels"].asJsonArray.map { item(it.asJsonObject) }.reversed() }
    // bookIdList is the text of a list, e.g. "[3012, 3013]".
    routes["book/deleteFavorite"] = { body, token ->
        val ids = require(body, "bookIdList").trim('[', ']').split(",").map { it.trim() }.filter { it.isNotEmpty() }
        if (ids.isEmpty()) throw ApiError(400, "请选择要删除的收藏")
        synchronized(bookFavourites) { favouritesOf(userOf(token).id).removeAll(ids) }
        "true"
    }
    routes["book/shelfList"] = { body, token -> synchronized(bookShelf) { page(bookShelf[userOf(token).id].orEmpty().toList(), body) } }
    routes["book/details"] = { body, _ ->
        val n = novel(require(body, "bookId"))
        mapOf("bookInfo" to item(n), "bookChapter" to (1..n["chapters"].asInt).map { mapOf("id" to "${n["id"].asString}-$it", "chapterName" to "第${it}章") })
    }
    routes["book/chapter"] = { body, token ->
        val user = userOf(token)
        val n = novel(require(body, "bookId"))
        val chapterId = require(body, "chapterId")
        val k = chapterId.substringAfter("${n["id"].asString}-").toIntOrNull()?.takeIf { it in 1..n["chapters"].asInt }
            ?: throw ApiError(404, "章节不存在")
        synchronized(bookShelf) { bookShelf.getOrPut(user.id) { mutableListOf() }.apply { remove(n["id"].asString); add(0, n["id"].asString) } }
        mapOf("id" to chapterId, "chapterName" to "第${k}章", "content" to "《${n["name"].asString}》第${k}章：${n["intro"].asString}")
    }
    routes["book/classList"] = { body, _ ->
        val all = novels()
        val classes = CATEGORIES.map { it.second }.filter { name -> all.any { it["className"].asString == name } }
        val name = body["className"]?.asString?.takeIf { it.isNotEmpty() } ?: classes.first()
        mapOf("classes" to classes, "list" to all.filter { it["className"].asString == name }.map(::item))
    }
    routes["book/search"] = { body, _ ->
        val name = require(body, "bookName").trim()
        if (name.length < 2) throw ApiError(400, "请输入至少两个关键字")
        novels().filter { it["name"].asString.contains(name) }.map(::item)
    }
}
