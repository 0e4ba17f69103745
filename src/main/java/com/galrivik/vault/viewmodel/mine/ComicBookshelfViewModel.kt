/*
 * Backs the bookshelf: a page of shelved comics, a click on one comic, and deletion. A null shelf
 * becomes an empty ShelfPage so the list still updates. Comic details are posted only when the
 * reply is non-null. Failures go to errorState.
 */
package com.galrivik.vault.viewmodel.mine

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.ComicDetailsData
import com.galrivik.vault.data.model.remote.ShelfPage
import com.galrivik.vault.data.repository.ComicRepository

class ComicBookshelfViewModel : BaseViewModel() {

    private val comicRepository by lazy { ComicRepository() }

    val comicBookshelfResult = MutableLiveData<ShelfPage>()
    val comicDetailsResult = MutableLiveData<ComicDetailsData>()
    val deleteComicShelfResult = MutableLiveData<String>()

    fun getComicFindComicShelf(pageNo: Int, pageSize: Int) {
        launchRequest({ comicBookshelfResult.value = comicRepository.findComicShelf(pageNo, pageSize) ?: ShelfPage() }, { errorState.value = it })
    }

    /**
     * Reports the click with its source; the reply carries the comic's details.
     */
    fun getComicUserClicksOnComic(comicId: String, source: String) {
        launchRequest({ comicRepository.userClicksOnComic(comicId, source)?.let { comicDetailsResult.value = it } }, { errorState.value = it })
    }

    fun deleteComicShelf(ids: String) {
        launchRequest({ deleteComicShelfResult.value = comicRepository.deleteComicShelf(ids) }, { errorState.value = it })
    }
}
