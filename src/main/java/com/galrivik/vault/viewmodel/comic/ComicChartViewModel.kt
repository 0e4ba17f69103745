package com.galrivik.vault.viewmodel.comic

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.ComicTotalListData
import com.galrivik.vault.data.repository.ComicRepository

/**
 * The ranking screen's view model: one page of a ranking by type and sort.
 */
class ComicChartViewModel : BaseViewModel() {
    private val TAG = "ComicChartViewModel"

    private val comicRepository by lazy { ComicRepository() }

    val comicMangaRankingResult = MutableLiveData<ComicTotalListData>()

    fun getComicMangeRanking(pageNo: Int, pageSize: Int, type: String, sort: String) {
        launchRequest({
            comicRepository.comicRanking(pageNo, pageSize, type, sort)?.let { comicMangaRankingResult.value = it }
        }, { errorState.value = it })
    }
}
