/*
 * Loads the member price list under the "comic" key and logs behaviour events; failures of both go
 * to errorState. A null price list is posted as an empty list, so observers always receive a value
 * after success.
 */
package com.galrivik.vault.viewmodel.mine

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.VIPCenterListData
import com.galrivik.vault.data.repository.BehaviorRepository
import com.galrivik.vault.data.repository.VipRepository

class RefundRechargeViewModel : BaseViewModel() {

    private val vipRepository by lazy { VipRepository() }
    private val behaviorRepository by lazy { BehaviorRepository() }

    val priceListResult = MutableLiveData<List<VIPCenterListData>>()

    /** The comic member packages. */
    fun loadPriceList() {
        launchRequest({ priceListResult.value = vipRepository.memberPriceList("comic").orEmpty() }, { errorState.value = it })
    }

    /**
     * Repeats BehaviorViewModel.behaviorAdd, which this class does not extend, but discards the
     * result.
     */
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
