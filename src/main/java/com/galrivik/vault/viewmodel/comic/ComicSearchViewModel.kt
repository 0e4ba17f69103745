/*
 * Adds the search ranking and keyword search to BehaviorViewModel. The ranking is posted only when
 * it is non-null. A search always posts a list, empty when the repository returns null, so a
 * search with no hits clears earlier results.
 */
package com.galrivik.vault.viewmodel.comic

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.data.model.remote.ComicData
import com.galrivik.vault.data.model.remote.SearchHotListData
import com.galrivik.vault.data.repository.ComicRepository
import com.galrivik.vault.viewmodel.BehaviorViewModel

class ComicSearchViewModel : BehaviorViewModel() {

    private val comicRepository by lazy { ComicRepository() }

    /** The most searched keywords. */
    val homeSearchRankingResult = MutableLiveData<MutableList<SearchHotListData>>()
    val homeComicSearchResult = MutableLiveData<List<ComicData>?>()

    fun getHomeSearchRanking() {
        launchRequest({ comicRepository.searchRanking()?.let { homeSearchRankingResult.value = it } }, { errorState.value = it })
    }

    fun getHomeComicSearch(keyword: String) {
        launchRequest({ homeComicSearchResult.value = comicRepository.comicSearch(keyword).orEmpty() }, { errorState.value = it })
    }
}
