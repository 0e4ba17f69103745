/*
 * Loads the comic home data for a sex value and logs behaviour events. comicHomeResult is posted
 * only for non-null data, and the logging result is dropped. Failures of both go to errorState. It
 * repeats BehaviorViewModel's behaviorAdd instead of extending that class.
 */
package com.galrivik.vault.viewmodel.comic

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.ComicHomeData
import com.galrivik.vault.data.repository.BehaviorRepository
import com.galrivik.vault.data.repository.ComicRepository

class ComicLabelViewModel : BaseViewModel() {

    private val comicRepository by lazy { ComicRepository() }
    private val behaviorRepository by lazy { BehaviorRepository() }

    val comicHomeResult = MutableLiveData<ComicHomeData>()

    fun comicHome(sex: String) {
        launchRequest({ comicRepository.comicHome(sex)?.let { comicHomeResult.value = it } }, { errorState.value = it })
    }

    fun behaviorAdd(
        triggerPoint: String, behaviorModule: String, behaviorType: String, behaviorTarget: String, behaviorTargetType: String,
        contentName: String, contentDetail: String, referer: String, behaviorDetail: String
    ) {
        launchRequest({
            behaviorRepository.behaviorAdd(
                triggerPoint, behaviorModule, behaviorType, behaviorTarget, behaviorTargetType, contentName, contentDetail, referer, behaviorDetail
            )
        }, { errorState.value = it })
    }
}
