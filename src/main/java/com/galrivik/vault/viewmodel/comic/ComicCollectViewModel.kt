/*
 * Adds the collection screen to BehaviorViewModel: a page of collected comics, deletion, and
 * recommendations for a comic. A null page becomes an empty CollectPage and a null recommendation
 * list an empty list, so a successful request always posts a value. Failures go to errorState.
 */
package com.galrivik.vault.viewmodel.comic

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.data.model.remote.CollectPage
import com.galrivik.vault.data.model.remote.ComicData
import com.galrivik.vault.data.repository.ComicRepository
import com.galrivik.vault.viewmodel.BehaviorViewModel

class ComicCollectViewModel : BehaviorViewModel() {

    private val comicRepository by lazy { ComicRepository() }

    val findComicCollectResult = MutableLiveData<CollectPage>()
    /**
     * The reply to a delete, posted as the repository returns it.
     */
    val deleteComicCollectResult = MutableLiveData<String>()
    val comicDetailPageRecommendationResult = MutableLiveData<List<ComicData>>()

    fun findComicCollect(pageNo: Int, pageSize: Int) {
        launchRequest({ findComicCollectResult.value = comicRepository.findComicCollect(pageNo, pageSize) ?: CollectPage() }, { errorState.value = it })
    }

    fun deleteComicCollect(ids: String) {
        launchRequest({ deleteComicCollectResult.value = comicRepository.deleteComicCollect(ids) }, { errorState.value = it })
    }

    fun comicDetailPageRecommendation(comicId: String) {
        launchRequest({ comicDetailPageRecommendationResult.value = comicRepository.comicDetailPageRecommendation(comicId).orEmpty() }, { errorState.value = it })
    }
}
