/*
 * Reads the picture section: paged lists of picture sets matched by title, and the images of one
 * set by its mid.
 */
package com.galrivik.vault.data.repository

import com.galrivik.vault.data.api.ApiClient
import com.galrivik.vault.data.api.YouliaoApiService
import com.galrivik.vault.data.api.YouliaoCoimgHome
import com.galrivik.vault.data.api.YouliaoCoimgImages

class YouliaoRepository {

    private val api by lazy { ApiClient.create(YouliaoApiService::class.java) }

    /** A page (from 1) of the picture sets whose title contains title ("" for all). */
    suspend fun youliaoCoimgHome(pageNo: Int, pageSize: Int, title: String) =
        api.youliaoCoimgHome(YouliaoCoimgHome(pageNo, pageSize, title)).dataOrThrow()

    /**
     * Returns dataOrThrow's nullable result; an empty mid is not checked here.
     */
    suspend fun youliaoCoimgImages(mid: String) = api.youliaoCoimgImages(YouliaoCoimgImages(mid)).dataOrThrow()
}
