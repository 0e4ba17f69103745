/*
 * Reports one user behavior event to the server and returns the server's string data, which may be
 * null; a failed answer throws.
 */
package com.galrivik.vault.data.repository

import com.galrivik.vault.data.api.ApiClient
import com.galrivik.vault.data.api.BehaviorApiService
import com.galrivik.vault.data.api.BehaviorRequest

class BehaviorRepository {

    private val api by lazy { ApiClient.create(BehaviorApiService::class.java) }

    /**
     * The nine strings go into BehaviorRequest by position in this same order, so reordering
     * parameters here or in the request swaps fields without a compile error.
     */
    suspend fun behaviorAdd(
        triggerPoint: String, behaviorModule: String, behaviorType: String, behaviorTarget: String,
        behaviorTargetType: String, contentName: String, contentDetail: String, referer: String,
        behaviorDetail: String
    ): String? = api.behaviorAdd(
        BehaviorRequest(
            triggerPoint, behaviorModule, behaviorType, behaviorTarget, behaviorTargetType,
            contentName, contentDetail, referer, behaviorDetail
        )
    ).dataOrThrow()
}
