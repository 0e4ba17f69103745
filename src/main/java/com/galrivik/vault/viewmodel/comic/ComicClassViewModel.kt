/*
 * Loads the comic class label list and filtered pages of comics, and records user-behavior events,
 * each through launchRequest. Each call writes its result to its own LiveData field, and all
 * failures go to the shared errorState. Both repositories are created lazily on first use.
 */
package com.galrivik.vault.viewmodel.comic

import androidx.lifecycle.MutableLiveData

import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.ComicClassLabelData
import com.galrivik.vault.data.model.remote.ComicTotalListData
import com.galrivik.vault.data.repository.BehaviorRepository
import com.galrivik.vault.data.repository.ComicRepository

class ComicClassViewModel : BaseViewModel() {

    /**
     * Created on the first call to either comic request and reused afterwards.
     */
    private val classRepository by lazy {
        ComicRepository()
    }

    private val behaviorRepository by lazy { BehaviorRepository() }

    val getComicComicClassResult = MutableLiveData<List<ComicClassLabelData>>()
    val getComicComicClassPageResult = MutableLiveData<ComicTotalListData>()

    val behaviorAddResult = MutableLiveData<String>()

    fun getComicComicClass() {
        launchRequest(
            request = {
                getComicComicClassResult.value = classRepository.comicClass()
            },
            onFailure = {
                errorState.value = it
            }
        )
    }

    fun getComicComicClassPage(pageNo: Int, pageSize: Int, types: String,
                               serialize: String, sort: String, classId: String) {
        // Each response overwrites getComicComicClassPageResult as it arrives, so the last one to
        // land is what observers see.
        launchRequest(
            request = {
                getComicComicClassPageResult.value = classRepository.comicClassPage(pageNo, pageSize, types,
                    serialize, sort, classId)
            },
            onFailure = {
                errorState.value = it
            }
        )
    }

    fun behaviorAdd(triggerPoint: String, behaviorModule: String,
                    behaviorType: String, behaviorTarget: String, behaviorTargetType: String,
                    contentName: String, contentDetail: String, referer: String, behaviorDetail: String)
    {
        launchRequest({
            behaviorAddResult.value = behaviorRepository.behaviorAdd(
                triggerPoint, behaviorModule, behaviorType, behaviorTarget,
                behaviorTargetType, contentName, contentDetail, referer, behaviorDetail
            )
        }, {
            // This is the same errorState the comic queries use, so this field alone cannot tell a
            // failed behavior record from a failed page load.
            errorState.value = it
        })
    }


}
