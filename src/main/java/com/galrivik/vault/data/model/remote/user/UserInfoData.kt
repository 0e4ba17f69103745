package com.galrivik.vault.data.model.remote.user

/**
 * The signed-in user as the server returns it. Expiry dates are "yyyy-MM-dd HH:mm:ss";
 * privateZoneLayer is the risk layer ("RISK", "LOW_VALUE", "HIGH_VALUE").
 */
data class UserInfoData(
    val id: String? = null,
    val showUserId: String? = null,
    val nickname: String? = null,
    var gender: String? = null,
    val phone: String? = null,
    val balance: Int? = null,
    val headImgAssetImg: String? = null,
    val nameplateAssetImg: String? = null,
    val backgroundAssetImg2: String? = null,
    val comicModuleExpiry: String? = null,
    val novelModuleExpiry: String? = null,
    val privateZoneExpiry: String? = null,
    val privateZoneLayer: String? = null,
    val noRisk: Boolean? = null
)
