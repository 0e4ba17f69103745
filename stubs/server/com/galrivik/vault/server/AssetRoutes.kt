// Stand-in server, decorations: nameplates ("2"), avatar frames ("3") and background walls ("4")
// from seed.json "assets". Free ones are owned by everyone, the others by comic members; what a
// user wears is kept on the user and shows in user/info.
package com.galrivik.vault.server

import com.google.gson.JsonObject

/** The image a user wears for a decoration type. */
private var StandInServer.User.dressOf: Pair<String, String?>
    get() = throw UnsupportedOperationException()
    set(value) = when (value.first) {
        "2" -> nameplateAssetImg = value.second
        "3" -> headImgAssetImg = value.second
        else -> backgroundAssetImg2 = value.second
    }

private fun StandInServer.User.worn(type: String) = when (type) {
    "2" -> nameplateAssetImg
    "3" -> headImgAssetImg
    else -> backgroundAssetImg2
}

internal fun StandInServer.assetRoutes() {
    val assets = seed["assets"].asJsonArray.map { it.asJsonObject }
    fun owns(user: StandInServer.User, asset: JsonObject) =
        asset["free"].asBoolean || (user.comicModuleExpiry ?: "") > java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date())
    routes["asset/list"] = { body, token ->
        val user = userOf(token)
        assets.filter { it["type"].asString == require(body, "type") }.map {
            mapOf(
                "userAssetId" to it["id"].asString, "assetName" to it["name"].asString, "img" to it["img"].asString,
                "unlock" to if (owns(user, it)) 1 else 0, "useDress" to if (user.worn(it["type"].asString) == it["img"].asString) 1 else 0
            )
        }
    }
    routes["asset/use"] = { body, token ->
        val user = userOf(token)
        val type = require(body, "type")
        if (require(body, "isUse") == "1") {
            val asset = assets.firstOrNull { it["id"].asString == require(body, "userAssetId") && it["type"].asString == type }
                ?: throw ApiError(404, "装扮不存在")
            if (!owns(user, asset)) throw ApiError(403, "未解锁该装扮")
            user.dressOf = type to asset["img"].asString
        } else {
            user.dressOf = type to null
        }
        true
    }
}
