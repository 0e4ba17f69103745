package com.galrivik.vault.data.model.remote.user

/** Answer of the device login: the session token and the user it signs in. */
data class LoginData(
    val token: String? = null,
    val userId: String? = null
)
