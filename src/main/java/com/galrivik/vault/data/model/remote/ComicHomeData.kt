package com.galrivik.vault.data.model.remote

/** A home label page: its banners, its comics and the placement of its feed ads. */
data class ComicHomeData(
    val banners: List<BannerData>? = null,
    val list: List<ComicData>? = null,
    val nativeFeedPid: String? = null
)
