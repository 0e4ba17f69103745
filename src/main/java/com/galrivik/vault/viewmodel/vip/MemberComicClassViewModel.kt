/*
 * Loads the comic class labels and a paged, filtered member comic list. Each goes through
 * launchRequest into its own LiveData, and failures go to errorState.
 */
package com.galrivik.vault.viewmodel.vip

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.data.model.remote.ComicClassLabelData
import com.galrivik.vault.data.model.remote.MemberComicListData
import com.galrivik.vault.data.repository.ComicRepository
import com.galrivik.vault.viewmodel.BehaviorViewModel

class MemberComicClassViewModel : BehaviorViewModel() {

    private val comicRepository by lazy { ComicRepository() }

    val getComicComicClassResult = MutableLiveData<List<ComicClassLabelData>>()
    val memberComicListResult = MutableLiveData<List<MemberComicListData>>()

    fun getComicComicClass() {
        // With orEmpty on both answers, observers get an empty list rather than null when the
        // repository returns nothing.
        launchRequest({ getComicComicClassResult.value = comicRepository.comicClass().orEmpty() }, { errorState.value = it })
    }

    fun memberComicList(pageNo: Int, pageSize: Int, classId: String, serialize: String, sort: String) {
        launchRequest({
            memberComicListResult.value = comicRepository.memberComicList(pageNo, pageSize, classId, serialize, sort).orEmpty()
        }, { errorState.value = it })
    }
}
