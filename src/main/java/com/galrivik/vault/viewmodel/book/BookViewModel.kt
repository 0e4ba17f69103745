/*
 * Sends one user-behavior record through a BehaviorRepository created on first use, and publishes
 * the repository's string reply in behaviorAddResult, with any failure sent to errorState instead.
 */
package com.galrivik.vault.viewmodel.book

import androidx.lifecycle.MutableLiveData

import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.repository.BehaviorRepository

class BookViewModel : BaseViewModel() {
    private val behaviorRepository by lazy { BehaviorRepository() }
    val behaviorAddResult = MutableLiveData<String>()

    fun behaviorAdd(triggerPoint: String, behaviorModule: String,
                    behaviorType: String, behaviorTarget: String, behaviorTargetType: String,
                    contentName: String, contentDetail: String, referer: String, behaviorDetail: String)
    {
        launchRequest({
            // The nine arguments go to the repository unchanged and in the same order.
            behaviorAddResult.value = behaviorRepository.behaviorAdd(
                triggerPoint, behaviorModule, behaviorType, behaviorTarget,
                behaviorTargetType, contentName, contentDetail, referer, behaviorDetail
            )
        }, {
            // behaviorAddResult is written only after the repository returns, so a failed call
            // leaves it untouched.
            errorState.value = it
        })
    }

}
