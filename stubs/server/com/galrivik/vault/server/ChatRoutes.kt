// Stand-in server, AI companion area: companions, the chat (replies picked from the companion's seed
// lines by the message), the chat's free sends and their unlock per user, feedback, role scenes.
package com.galrivik.vault.server

import com.google.gson.JsonObject

/** Per user: sends left per companion, the companion of the last session, messages, rounds per scene. */
internal val chatsLeft = HashMap<String, Int>()
internal val lastSession = HashMap<String, String>()
internal val chatLog = HashMap<String, MutableList<Map<String, String>>>()
private val sceneRounds = HashMap<String, Int>()

/** Unlocks (restores) and feedback the app sent, with the user's id. */
internal val chatRestores = mutableListOf<JsonObject>()
internal val roleFeedbacks = mutableListOf<JsonObject>()

private fun StandInServer.companion(id: String): JsonObject =
    seed["companions"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["id"].asString == id }
        ?: throw ApiError(404, "伴侣不存在")

private fun message(companion: JsonObject, name: String, content: String) =
    mapOf("companionId" to companion["id"].asString, "name" to name, "content" to content)

internal fun StandInServer.chatRoutes() {
    routes["ai/role-companion/list"] = { _, token ->
        userOf(token)
        seed["companions"].asJsonArray.map { mapOf("id" to it.asJsonObject["id"].asString, "name" to it.asJsonObject["name"].asString) }
    }
    routes["ai/role-companion/detail"] = { body, token ->
        userOf(token)
        val c = companion(require(body, "companionId"))
        mapOf("id" to c["id"].asString, "roleId" to c["roleId"].asInt, "name" to c["name"].asString, "intro" to c["intro"].asString)
    }
    routes["v3/companion/chat/last-session"] = { _, token -> mapOf("companionId" to lastSession[userOf(token).id]) }
    routes["ai/role-chat/init"] = { body, token ->
        val user = userOf(token)
        val c = companion(require(body, "companionId"))
        lastSession[user.id] = c["id"].asString
        val log = chatLog[user.id].orEmpty().filter { it["companionId"] == c["id"].asString }
        mapOf("messages" to listOf(message(c, c["name"].asString, c["greeting"].asString)) + log)
    }
    routes["ai/chat/unlock-check"] = { body, token ->
        val user = userOf(token)
        val c = companion(require(body, "companionId"))
        mapOf("locked" to (left(user.id, c) <= 0), "unlockType" to c["unlockType"].asString, "adNum" to c["adNum"].asInt)
    }
    routes["ai/role-chat/send"] = { body, token ->
        val user = userOf(token)
        val c = companion(require(body, "companionId"))
        val content = require(body, "content")
        val left = left(user.id, c)
        if (left <= 0) throw ApiError(403, "免费聊天次数已用完")
        chatsLeft[user.id + "/" + c["id"].asString] = left - 1
        val reply = c["replies"].asJsonArray.map { it.asJsonArray }.first { content.contains(it[0].asString) }[1].asString
        val sent = listOf(message(c, "我", content), message(c, c["name"].asString, reply))
        chatLog.getOrPut(user.id) { mutableListOf() } += sent
        mapOf("messages" to sent)
    }
    routes["v3/companion/chat/restore"] = { body, token ->
        val user = userOf(token)
        val c = companion(require(body, "companionId"))
        require(body, "type")
        body.addProperty("userId", user.id)
        synchronized(chatRestores) { chatRestores += body }
        chatsLeft[user.id + "/" + c["id"].asString] = c["freeChats"].asInt
        mapOf("chatsLeft" to c["freeChats"].asInt)
    }
    routes["v3/companion/chat/all"] = { _, token -> mapOf("messages" to chatLog[userOf(token).id].orEmpty()) }
    routes["feedback/role"] = { body, token ->
        val user = userOf(token)
        if (body["role"]?.asString.isNullOrBlank() && body["scene"]?.asString.isNullOrBlank()) throw ApiError(400, "请填写反馈内容")
        body.addProperty("userId", user.id)
        synchronized(roleFeedbacks) { roleFeedbacks += body }
        true
    }
    routes["ai/scene/list"] = { body, token ->
        userOf(token)
        val roleId = require(body, "roleId")
        seed["scenes"].asJsonArray.filter { it.asJsonObject["roleId"].asString == roleId }
    }
    routes["v3/scene/enter"] = { body, token ->
        val user = userOf(token)
        val sceneId = require(body, "sceneId")
        val scene = seed["scenes"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["id"].asString == sceneId }
            ?: throw ApiError(404, "场景不存在")
        val total = scene["dialogueCount"].asInt
        val round = minOf((sceneRounds[user.id + "/" + sceneId] ?: 0) + 1, total)
        sceneRounds[user.id + "/" + sceneId] = round
        mapOf("sceneName" to scene["sceneName"].asString, "currentRound" to round, "totalRounds" to total)
    }
}

/** A user's sends left with companion c: its free sends until the first one. */
private fun left(userId: String, c: JsonObject) = chatsLeft[userId + "/" + c["id"].asString] ?: c["freeChats"].asInt
