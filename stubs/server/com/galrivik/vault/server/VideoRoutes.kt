// Stand-in server, video and youliao areas: the video feed, search, a video's details and episodes,
// play-failure reports, and the picture sets page by page with their images.
package com.galrivik.vault.server

import com.google.gson.JsonObject

/** Episodes the feed hands out per call. */
internal const val FEED_SIZE = 3

private const val MEDIA = "http://127.0.0.1:18080/"

private fun StandInServer.videos() = seed["videos"].asJsonArray.map { it.asJsonObject }

private fun StandInServer.video(id: String) =
    videos().firstOrNull { it["id"].asString == id } ?: throw ApiError(404, "视频不存在")

/** Episode k of video v has the id v*1000+k. */
private fun episodes(video: JsonObject) = (1..video["chapters"].asInt).map { k ->
    val id = (video["id"].asLong * 1000 + k).toString()
    mapOf(
        "videoId" to video["id"].asString, "chapterId" to id, "videoName" to video["name"].asString,
        "chapterName" to "第${k}集", "videoUrl" to "${MEDIA}video/$id.mp4"
    )
}

private fun cover(video: JsonObject) = "${MEDIA}img/video-${video["id"].asString}.png"

private fun StandInServer.pictureSet(mid: String) =
    seed["pictureSets"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["mid"].asString == mid }
        ?: throw ApiError(404, "图集不存在")

private fun images(set: JsonObject) = (1..set["images"].asInt).map { "${MEDIA}img/${set["mid"].asString}-$it.png" }

private fun positive(body: JsonObject, field: String) =
    body[field]?.takeIf { it.isJsonPrimitive }?.asInt?.takeIf { it > 0 } ?: throw ApiError(400, "参数 $field 无效")

internal fun StandInServer.videoRoutes() {
    // Every episode of every video in turn, FEED_SIZE a call, going on where the user's last call ended.
    routes["video/videoHome"] = { _, token ->
        val user = userOf(token)
        val all = videos().flatMap(::episodes)
        val start = synchronized(feedCursor) { (feedCursor[user.id] ?: 0).also { feedCursor[user.id] = it + FEED_SIZE } }
        (start until start + FEED_SIZE).map { all[it % all.size] }
    }
    routes["video/videoSearchFor"] = { body, _ ->
        val name = require(body, "videoName").trim()
        if (name.length < 2) throw ApiError(400, "请输入至少两个关键字")
        videos().filter { it["name"].asString.contains(name) }
            .map { mapOf("id" to it["id"].asString, "name" to it["name"].asString, "cover" to cover(it)) }
    }
    routes["video/clickVideo"] = { body, _ ->
        val video = video(require(body, "videoId"))
        mapOf("id" to video["id"].asString, "name" to video["name"].asString, "cover" to cover(video),
            "intro" to video["intro"].asString, "chapters" to video["chapters"].asInt)
    }
    routes["video/clickVideoChapter"] = { body, _ -> mapOf("list" to episodes(video(require(body, "videoId")))) }
    routes["resource/anomaly"] = { body, token ->
        require(body, "videoId"); require(body, "type")
        userIdOf(token)?.let { body.addProperty("userId", it) }
        synchronized(anomalies) { anomalies += body }; "true"
    }
    routes["youliao/coimgHome"] = { body, _ ->
        val pageNo = positive(body, "pageNo")
        val pageSize = positive(body, "pageSize")
        val title = body["title"]?.takeUnless { it.isJsonNull }?.asString.orEmpty()
        val sets = seed["pictureSets"].asJsonArray.map { it.asJsonObject }.filter { it["title"].asString.contains(title) }
        mapOf("total" to sets.size, "list" to sets.drop((pageNo - 1) * pageSize).take(pageSize).map {
            mapOf("mid" to it["mid"].asString, "title" to it["title"].asString, "cover" to images(it).first(), "count" to it["images"].asInt)
        })
    }
    routes["youliao/coimgImages"] = { body, _ ->
        val set = pictureSet(require(body, "mid"))
        mapOf("mid" to set["mid"].asString, "title" to set["title"].asString, "images" to images(set))
    }
}
