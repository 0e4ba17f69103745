/*
 * A single POST with no body that lists the private-zone comics inside BaseResponse.
 */
package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.BaseResponse
import com.galrivik.vault.data.model.remote.PrivateZoneComicData
import retrofit2.Response
import retrofit2.http.POST

interface PrivateZoneApiService {

    @POST("privateZone/comicList")
    suspend fun comicList(): Response<BaseResponse<List<PrivateZoneComicData>>>
}
