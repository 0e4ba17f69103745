/*
 * Wraps the asset service: listing a user's assets of one type and switching one asset into or out
 * of use. Each call is unwrapped by dataOrThrow.
 */
package com.galrivik.vault.data.repository

import com.galrivik.vault.data.api.ApiClient
import com.galrivik.vault.data.api.AssetApiService
import com.galrivik.vault.data.api.AssetListRequest
import com.galrivik.vault.data.api.UseAssetRequest

class AssetRepository {

    private val api by lazy { ApiClient.create(AssetApiService::class.java) }

    suspend fun assetList(userId: String?, type: String) = api.assetList(AssetListRequest(userId, type)).dataOrThrow()

    /**
     * Gives true only when the server's data is exactly true; false or null data both give false.
     */
    suspend fun useToAsset(userId: String?, isUse: String, userAssetId: String, type: String) =
        api.useToAsset(UseAssetRequest(userId, isUse, userAssetId, type)).dataOrThrow() == true
}
