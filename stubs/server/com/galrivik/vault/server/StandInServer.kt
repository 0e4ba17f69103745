// Stand-in for the app's backend, which can't be had: a small working HTTP server on this machine.
// Every path answers {"code":200,"msg":"ok","data":...}; data comes from stubs/server/seed.json and
// from what the app sent before (users, tokens, records), kept in memory. The addresses it hands out
// name the port it runs on; an img/ path answers a small PNG of one colour taken from the path.
package com.galrivik.vault.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

/** A refusal: answered with code and msg, no data. */
class ApiError(val code: Int, override val message: String) : Exception(message)

class StandInServer(
    private val port: Int = 18080,
    seedFile: File = File("stubs/server/seed.json")
) {
    internal val gson = Gson()
    internal val seed: JsonObject = JsonParser.parseString(seedFile.readText()).asJsonObject
    private val ids = AtomicInteger(1)
    private var http: HttpServer? = null

    class User(val id: String, val deviceId: String, var nickname: String, var gender: String = "未知") {
        /** The id the profile shows; coins, none for a new user. */
        val showUserId = (10000000 + id.filter(Char::isDigit).toInt()).toString()
        var balance = 0
        var phone: String? = null
        /** Membership expiries, "yyyy-MM-dd HH:mm:ss"; null: never a member. */
        var comicModuleExpiry: String? = null
        var novelModuleExpiry: String? = null
        var privateZoneExpiry: String? = null
        /** Risk layer: "RISK", "LOW_VALUE" or "HIGH_VALUE". */
        var privateZoneLayer = "LOW_VALUE"
        var noRisk = true
        /** Worn decorations' images: nameplate, avatar frame, background wall. */
        var nameplateAssetImg: String? = null
        var headImgAssetImg: String? = null
        var backgroundAssetImg2: String? = null
    }

    /** Users by id, and the user each token signs in. */
    val users = LinkedHashMap<String, User>()
    val tokens = HashMap<String, String>()

    /** What the app recorded: behaviours, error logs, open/close-app records. */
    val behaviors = mutableListOf<JsonObject>()
    val errorLogs = mutableListOf<JsonObject>()
    val openRecords = mutableListOf<Pair<String, String?>>()
    val closeRecords = mutableListOf<Pair<String, String?>>()
    val adEvents = mutableListOf<JsonObject>()
    val versionCloses = mutableListOf<String>()

    /** Orders of the billing stand-in by id; they stay unpaid unless a test calls markPaid. */
    val orders = LinkedHashMap<String, Order>()

    /** Comic area: chapters each user unlocked, comics read (comic id -> last chapter, newest last), extra-ad tasks. */
    val unlocked = HashMap<String, MutableSet<String>>()
    val history = HashMap<String, LinkedHashMap<String, String>>()
    internal val extraTasks = HashMap<String, Pair<String, String>>()

    /** Favourite comics per user (newest last) and the taps on comics (user, comic). */
    val favourites = HashMap<String, LinkedHashSet<String>>()
    val clicks = mutableListOf<Pair<String, String>>()
    /** Video area: how far each user's feed has gone, the play failures reported. */
    val feedCursor = HashMap<String, Int>()
    val anomalies = mutableListOf<JsonObject>()

    /** Path -> handler(body, token); each area adds its own in a file of this folder. */
    internal val routes = HashMap<String, (JsonObject, String?) -> Any?>()

    init {
        routes["system/config"] = { _, _ -> JsonObject().apply {
            add("sys", seed["sys"]); add("advertisement", seed["advertisement"])
        } }
        routes["system/openApp"] = { _, token -> nextId("open").also { openRecords += it to userIdOf(token) } }
        routes["system/closeApp"] = { _, token -> nextId("close").also { closeRecords += it to userIdOf(token) } }
        routes["system/errorLogs"] = { body, _ ->
            require(body, "errorLogs")
            synchronized(errorLogs) { errorLogs += body }; "true"
        }
        routes["behavior/add"] = { body, _ ->
            require(body, "triggerPoint")
            nextId("behavior").also { body.addProperty("id", it); synchronized(behaviors) { behaviors += body } }
        }
        routes["ad/behavior"] = { body, _ ->
            require(body, "groupId"); require(body, "type")
            synchronized(adEvents) { adEvents += body }; "true"
        }
        routes["system/versionCheck"] = { body, _ ->
            val latest = seed["version"].asJsonObject
            if (body["versionCode"]?.asInt ?: 0 < latest["versionCode"].asInt) latest else null
        }
        routes["system/versionClose"] = { body, _ -> versionCloses += require(body, "subChannelId"); "true" }
        comicRoutes()
        mineRoutes()
        vipCenterRoutes()
        shelfRoutes()
        comicListRoutes()
        chatRoutes()
        videoRoutes()
        novelRoutes()
        routes["user/login"] = { body, _ -> login(require(body, "deviceId")) }
        routes["user/loginValid"] = { _, token -> (token != null && tokens.containsKey(token)).toString() }
        routes["user/info"] = { _, token -> userOf(token) }
        userRoutes()
        teenagerRoutes()
        vipRoutes()
        assetRoutes()
    }

    /** The user of a device, made on its first login. */
    @Synchronized
    fun userOfDevice(deviceId: String): User = users.values.firstOrNull { it.deviceId == deviceId }
        ?: User(nextId("u"), deviceId, "用户" + deviceId.takeLast(4)).also { users[it.id] = it }

    @Synchronized
    fun login(deviceId: String): JsonObject {
        val user = userOfDevice(deviceId)
        val token = nextId("token-") + "-" + System.nanoTime()
        tokens[token] = user.id
        return JsonObject().apply { addProperty("token", token); addProperty("userId", user.id) }
    }

    internal fun nextId(prefix: String) = prefix + ids.getAndIncrement()

    internal fun userIdOf(token: String?): String? = token?.let { tokens[it] }

    /** The signed-in user; refuses with 401 when the token is missing or unknown. */
    fun userOf(token: String?): User =
        userIdOf(token)?.let { users[it] } ?: throw ApiError(401, "请先登录")

    internal fun require(body: JsonObject, field: String): String {
        val value = body[field]
        if (value == null || value.isJsonNull || value.asString.isEmpty()) throw ApiError(400, "缺少参数 $field")
        return value.asString
    }

    fun start(): StandInServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        if (path.startsWith("img/")) return send(exchange, "image/png", png(path))
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val answer = JsonObject()
        try {
            val route = routes[path] ?: throw ApiError(404, "no such path: $path")
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
            val data: JsonElement = gson.toJsonTree(route(body, exchange.requestHeaders.getFirst("token")))
            answer.addProperty("code", 200); answer.addProperty("msg", "ok"); answer.add("data", data)
        } catch (e: ApiError) {
            answer.addProperty("code", e.code); answer.addProperty("msg", e.message)
        } catch (e: Exception) {
            answer.addProperty("code", 500); answer.addProperty("msg", e.toString())
        }
        send(exchange, "application/json; charset=utf-8", answer.toString().replace("//127.0.0.1:18080/", "//127.0.0.1:$port/").toByteArray())
    }

    private fun png(path: String): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(path.hashCode()); fillRect(0, 0, 64, 64) }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun send(exchange: HttpExchange, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** Runs the stand-in server on the base URL's port (or -Dserver.port) until the process is ended. */
fun main() {
    val port = System.getProperty("server.port", "18080").toInt()
    StandInServer(port).start()
    println("stand-in server listening on http://127.0.0.1:$port/")
}
