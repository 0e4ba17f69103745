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

    /** Counts the requests: only the newest one's answer is shown, an older one landing later is dropped. */
    private var latest = 0

    fun getComicMangeRanking(pageNo: Int, pageSize: Int, type: String, sort: String) {
        val request = ++latest
        launchRequest({
            comicRepository.comicRanking(pageNo, pageSize, type, sort)?.let { if (request == latest) comicMangaRankingResult.value = it }
        }, { errorState.value = it })
    }
}
