package com.galrivik.vault.data.model.remote

/**
 * A decoration the user can wear (type "2" nameplate, "3" avatar frame, "4" background wall):
 * unlock 1 when the user owns it, useDress 1 while worn.
 */
data class AssetListData(
    val userAssetId: String? = null,
    val assetName: String? = null,
    val img: String? = null,
    val unlock: Int? = null,
    var useDress: Int? = null
)
