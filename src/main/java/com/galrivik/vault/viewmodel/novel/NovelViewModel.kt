/*
 * Gathers the novel requests in one ViewModel. Each method runs one repository call through
 * launchRequest and publishes the answer in its own LiveData. Any failure goes to errorState, so a
 * screen watches both its result field and errorState.
 */
package com.galrivik.vault.viewmodel.novel

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.NovelChapter
import com.galrivik.vault.data.model.remote.NovelClassData
import com.galrivik.vault.data.model.remote.NovelData
import com.galrivik.vault.data.model.remote.NovelDetailsData
import com.galrivik.vault.data.model.remote.NovelHome
import com.galrivik.vault.data.repository.NovelRepository

/** The novel tab, and the details, class and search screens it leads to. */
class NovelViewModel : BaseViewModel() {

    private val novelRepository by lazy { NovelRepository() }

    val novelHomeResult = MutableLiveData<NovelHome>()
    val bookDetailsResult = MutableLiveData<NovelDetailsData>()
    val bookChapterResult = MutableLiveData<NovelChapter>()
    val bookClassResult = MutableLiveData<NovelClassData>()
    val bookSearchResult = MutableLiveData<List<NovelData>>()

    fun bookHome() {
        launchRequest({ novelHomeResult.value = novelRepository.bookHome() }, { errorState.value = it })
    }

    fun bookDetails(bookId: String) {
        // The details, chapter and class answers are set only when non-null. A null answer fires
        // no observer and leaves the previous value showing.
        launchRequest({ novelRepository.bookDetails(bookId)?.let { bookDetailsResult.value = it } }, { errorState.value = it })
    }

    fun bookChapter(bookId: String, chapterId: String) {
        launchRequest({ novelRepository.bookChapter(bookId, chapterId)?.let { bookChapterResult.value = it } }, { errorState.value = it })
    }

    fun bookClassList(className: String) {
        launchRequest({ novelRepository.bookClassList(className)?.let { bookClassResult.value = it } }, { errorState.value = it })
    }

    fun bookSearch(name: String) {
        // Search sets its result without a null check, so each search replaces the previous list
        // outright.
        launchRequest({ bookSearchResult.value = novelRepository.bookSearch(name) }, { errorState.value = it })
    }
}
