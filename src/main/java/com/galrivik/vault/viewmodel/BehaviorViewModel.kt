/*
 * Holds one behaviour-logging call for subclasses to inherit. behaviorAdd passes its nine strings
 * unchanged to BehaviorRepository inside launchRequest and posts the repository's reply, which may
 * be null, to behaviorAddResult. A failure message goes to errorState instead.
 */
package com.galrivik.vault.viewmodel

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.repository.BehaviorRepository

/** A view model whose screen logs behaviours with the nine positional values. */
open class BehaviorViewModel : BaseViewModel() {

    /**
     * Built on first use, so a subclass that never logs never creates the repository.
     */
    private val behaviorRepository by lazy { BehaviorRepository() }
    val behaviorAddResult = MutableLiveData<String?>()

    fun behaviorAdd(
        triggerPoint: String, behaviorModule: String, behaviorType: String, behaviorTarget: String,
        behaviorTargetType: String, contentName: String, contentDetail: String, referer: String,
        behaviorDetail: String
    ) {
        launchRequest({
            behaviorAddResult.value = behaviorRepository.behaviorAdd(
                triggerPoint, behaviorModule, behaviorType, behaviorTarget, behaviorTargetType,
                contentName, contentDetail, referer, behaviorDetail
            )
        }, { errorState.value = it })
    }
}
