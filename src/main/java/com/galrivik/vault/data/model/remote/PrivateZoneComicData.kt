package com.galrivik.vault.data.model.remote

/** A comic of the private zone. */
data class PrivateZoneComicData(
    val id: String = "",
    val name: String? = null
)
