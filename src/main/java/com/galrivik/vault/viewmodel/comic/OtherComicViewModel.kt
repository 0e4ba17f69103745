/*
 * Loads one page of comics filtered by types, serialize, sort and classId, passing all six
 * arguments through unchanged. A null page posts nothing, and a failure goes to errorState.
 */
package com.galrivik.vault.viewmodel.comic

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.data.model.remote.ComicTotalListData
import com.galrivik.vault.data.repository.ComicRepository
import com.galrivik.vault.viewmodel.BehaviorViewModel

class OtherComicViewModel : BehaviorViewModel() {

    private val comicRepository by lazy { ComicRepository() }

    val getComicComicClassPageResult = MutableLiveData<ComicTotalListData>()

    fun getComicComicClassPage(pageNo: Int, pageSize: Int, types: String, serialize: String, sort: String, classId: String) {
        launchRequest({
            comicRepository.comicClassPage(pageNo, pageSize, types, serialize, sort, classId)
                ?.let { getComicComicClassPageResult.value = it }
        }, { errorState.value = it })
    }
}
