// Stand-in server, comic area: details, chapters and their unlocking per user, the watch history.
package com.galrivik.vault.server

import com.google.gson.JsonObject

/** Chapter k of comic c has the id c*1000+k; the first `free` chapters need no unlock. */
internal fun StandInServer.comic(id: String): JsonObject =
    seed["comics"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["id"].asString == id }
        ?: throw ApiError(404, "漫画不存在")

internal fun StandInServer.chapterIds(comic: JsonObject): List<String> =
    (1..comic["chapters"].asInt).map { (comic["id"].asLong * 1000 + it).toString() }

/** The comic of chapter id c*1000+k; refuses an id that names no chapter. */
internal fun StandInServer.comicOfChapter(chapterId: String): JsonObject =
    comic(((chapterId.toLongOrNull() ?: 0) / 1000).toString()).takeIf { chapterId in chapterIds(it) } ?: throw ApiError(404, "章节不存在")

internal fun StandInServer.isUnlocked(comic: JsonObject, chapterId: String, userId: String): Boolean =
    chapterIds(comic).indexOf(chapterId) < comic["free"].asInt || chapterId in unlocked.getOrPut(userId) { mutableSetOf() }

internal fun StandInServer.comicRoutes() {
    routes["comic/home"] = { body, _ ->
        val sex = require(body, "sex")
        mapOf(
            "banners" to seed["banners"],
            "list" to seed["comics"].asJsonArray.filter { it.asJsonObject["sex"].asString == sex },
            "nativeFeedPid" to "feed_$sex"
        )
    }
    routes["comic/details"] = { body, token ->
        val user = userOf(token)
        val comic = comic(require(body, "comicId"))
        mapOf(
            "comicInfo" to comic,
            "chapterList" to chapterIds(comic).mapIndexed { i, id ->
                mapOf("id" to id, "chapterName" to "第${i + 1}话", "sort" to i + 1, "unlocked" to isUnlocked(comic, id, user.id))
            }
        )
    }
    routes["comic/chapterConfig"] = { body, token ->
        userOf(token)
        comic(require(body, "comicId"))
        seed["chapterUnlock"]
    }
    routes["comic/chapterContent"] = { body, token ->
        val user = userOf(token)
        val comic = comic(require(body, "comicId"))
        val chapterId = require(body, "chapterId")
        val ids = chapterIds(comic)
        if (chapterId !in ids) throw ApiError(404, "章节不存在")
        if (!isUnlocked(comic, chapterId, user.id)) throw ApiError(403, "章节未解锁")
        synchronized(history) { history.getOrPut(user.id) { LinkedHashMap() }.apply { remove(comic["id"].asString); put(comic["id"].asString, chapterId) } }
        mapOf(
            "chapterId" to chapterId,
            "chapterName" to "第${ids.indexOf(chapterId) + 1}话",
            "pages" to (1..3).map { "http://127.0.0.1:18080/img/$chapterId-$it.png" },
            "barrages" to seed["barrages"],
            "nextChapterId" to ids.getOrNull(ids.indexOf(chapterId) + 1)
        )
    }
    routes["comic/adUnlockCallback"] = { body, token ->
        unlock(userOf(token).id, require(body, "comicId"), require(body, "chapterId"))
    }
    routes["comic/memberChapterUnlock"] = { body, token ->
        val user = userOf(token)
        val module = seed["chapterUnlock"].asJsonArray.map { it.asJsonObject }.first { it["unlockType"].asString == "vip" }
        if (require(body, "memberId") != module["id"].asString || require(body, "type") != "3") throw ApiError(400, "会员解锁方式无效")
        val chapterId = require(body, "chapterId")
        unlock(user.id, (chapterId.toLong() / 1000).toString(), chapterId)
    }
    routes["comic/extraAdStart"] = { body, token ->
        val user = userOf(token)
        val comicId = require(body, "comicId")
        comic(comicId)
        nextId("task-").also { extraTasks[it] = user.id to comicId }
    }
    routes["comic/extraAdComplete"] = { body, token ->
        val user = userOf(token)
        val (owner, comicId) = extraTasks.remove(require(body, "taskToken")) ?: throw ApiError(400, "任务不存在")
        if (owner != user.id) throw ApiError(400, "任务不存在")
        val comic = comic(comicId)
        val next = chapterIds(comic).firstOrNull { !isUnlocked(comic, it, user.id) }
        if (next == null) "追加福利已领取" else {
            unlock(user.id, comicId, next)
            "追加福利已领取：第${chapterIds(comic).indexOf(next) + 1}话已解锁"
        }
    }
}

/** Ids sent in the text form of a list, e.g. "[101, 102]". */
private fun idsOf(text: String) = text.trim('[', ']').split(',').map { it.trim() }.filter { it.isNotEmpty() }

private fun <T> page(body: JsonObject, items: List<T>): Map<String, List<T>> {
    val size = body["pageSize"]?.asInt ?: 20
    return mapOf("list" to items.drop(((body["pageNo"]?.asInt ?: 1) - 1) * size).take(size))
}

/** Favourites, watch history and recommendations. */
internal fun StandInServer.shelfRoutes() {
    routes["comic/collectAdd"] = { body, token ->
        val user = userOf(token)
        val comicId = comic(require(body, "comicId"))["id"].asString
        synchronized(favourites) { favourites.getOrPut(user.id) { LinkedHashSet() }.apply { remove(comicId); add(comicId) } }
        "true"
    }
    routes["comic/collectList"] = { body, token ->
        page(body, favourites[userOf(token).id].orEmpty().reversed().map { comic(it) })
    }
    routes["comic/collectDelete"] = { body, token ->
        favourites[userOf(token).id]?.removeAll(idsOf(require(body, "ids")).toSet())
        "true"
    }
    routes["comic/shelfList"] = { body, token ->
        page(body, history[userOf(token).id].orEmpty().keys.reversed().map { comic(it) })
    }
    routes["comic/shelfDelete"] = { body, token ->
        history[userOf(token).id]?.keys?.removeAll(idsOf(require(body, "ids")).toSet())
        "true"
    }
    routes["comic/recommend"] = { body, token ->
        userOf(token)
        val except = require(body, "comicId")
        seed["comics"].asJsonArray.map { it.asJsonObject }.filter { it["id"].asString != except }.sortedByDescending { it["hot"].asInt }.take(4)
    }
    routes["comic/userClick"] = { body, token ->
        val user = userOf(token)
        val comic = comic(require(body, "comicId"))
        synchronized(clicks) { clicks += user.id to comic["id"].asString }
        mapOf("comicInfo" to comic)
    }
}

internal fun StandInServer.unlock(userId: String, comicId: String, chapterId: String): String {
    if (chapterId !in chapterIds(comic(comicId))) throw ApiError(404, "章节不存在")
    synchronized(unlocked) { unlocked.getOrPut(userId) { mutableSetOf() } += chapterId }
    return "true"
}
