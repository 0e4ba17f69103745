package com.galrivik.vault.data.model.remote

/** A home banner: its image and where a tap goes (jumpType "native" with nativePage, or "web" with jumpUrl). */
data class BannerData(
    val imageUrl: String? = null,
    val jumpType: String? = null,
    val nativePage: String? = null,
    val comicId: String? = null,
    val bannerName: String? = null,
    val jumpUrl: String? = null,
    val sortWeight: Int? = null
)
