package com.galrivik.vault.data.model.remote

data class ComicData(
    val id: String? = null,
    val name: String? = null,
    val cover: String? = null,
    val author: String? = null,
    val intro: String? = null
)
