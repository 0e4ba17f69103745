/*
 * Backs the favourites screen: a paged favourite list, the bookLovely list and deleting favourites
 * by ids. Each request runs through launchRequest and publishes its answer in its own LiveData.
 * Failures go to errorState.
 */
package com.galrivik.vault.viewmodel.novel

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.NovelData
import com.galrivik.vault.data.model.remote.NovelPage
import com.galrivik.vault.data.repository.NovelRepository

class CollectViewModel : BaseViewModel() {

    private val novelRepository by lazy { NovelRepository() }

    val bookFavoriteListResult = MutableLiveData<NovelPage>()
    val bookLovelyResult = MutableLiveData<List<NovelData>>()
    val bookDeleteFavoriteResult = MutableLiveData<String>()

    fun bookFavoriteList(pageNo: Int, pageSize: Int) {
        // Each call publishes only the page it asked for, so the observer has to combine pages
        // itself.
        launchRequest({ bookFavoriteListResult.value = novelRepository.bookFavoriteList(pageNo, pageSize) }, { errorState.value = it })
    }

    fun bookLovely() {
        launchRequest({ bookLovelyResult.value = novelRepository.bookLovely() }, { errorState.value = it })
    }

    fun bookDeleteFavorite(ids: String) {
        launchRequest({ bookDeleteFavoriteResult.value = novelRepository.bookDeleteFavorite(ids) }, { errorState.value = it })
    }
}
