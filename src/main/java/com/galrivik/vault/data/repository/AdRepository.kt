/*
 * Reports an ad view: uploadAdBehavior copies the ad's id, type, placement, request id and ecpm
 * from AdEcpmInfo into one AdBehaviorRequest.
 */
package com.galrivik.vault.data.repository

import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.data.api.AdApiService
import com.galrivik.vault.data.api.AdBehaviorRequest
import com.galrivik.vault.data.api.ApiClient

class AdRepository {

    /**
     * Created on first use, so ApiClient builds the service only when a report is sent.
     */
    private val api by lazy { ApiClient.create(AdApiService::class.java) }

    suspend fun uploadAdBehavior(
        groupId: String, triggerPoint: String, type: String, packageName: String, lookAdNum: Int,
        isPreAd: Boolean, info: AdEcpmInfo
    ): String? = api.uploadAdBehavior(
        AdBehaviorRequest(
            groupId, triggerPoint, type, packageName, lookAdNum, isPreAd,
            info.adUniqueId, info.adType, info.placementId, info.requestId, info.ecpm
        )
    ).dataOrThrow()
}
