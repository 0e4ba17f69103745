/*
 * Loads data for the teenager screens: the main list, and one page of items filtered by name with
 * pageNo and pageSize. Both return nullable data and throw on a failed answer.
 */
package com.galrivik.vault.data.repository

import com.galrivik.vault.data.api.ApiClient
import com.galrivik.vault.data.api.TeenagerApiService
import com.galrivik.vault.data.api.TeenagerPageRequest
import com.galrivik.vault.data.model.remote.TeenagerMainData
import com.galrivik.vault.data.model.remote.TeenagerPageData

class TeenagerRepository {

    private val api by lazy { ApiClient.create(TeenagerApiService::class.java) }

    suspend fun teenagerList(): List<TeenagerMainData>? = api.teenagerList().dataOrThrow()

    suspend fun teenagerPageByName(name: String, pageNo: Int, pageSize: Int): TeenagerPageData? =
        api.teenagerPageByName(TeenagerPageRequest(name, pageNo, pageSize)).dataOrThrow()
}
