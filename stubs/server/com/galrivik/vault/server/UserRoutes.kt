// Stand-in server: the profile update of the signed-in user (empty fields stay as they are).
package com.galrivik.vault.server

internal fun StandInServer.userRoutes() {
    routes["user/update"] = { body, token ->
        val user = userOf(token)
        body["nickname"]?.asString?.takeIf { it.isNotEmpty() }?.let { user.nickname = it }
        body["gender"]?.asString?.takeIf { it.isNotEmpty() }?.let { user.gender = it }
        user
    }
}
