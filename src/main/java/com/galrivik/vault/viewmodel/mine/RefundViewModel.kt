/*
 * Backs the refund flow. Each public method starts one request through launchRequest and writes
 * the repository's answer into its own LiveData for the screen to observe. Any failure goes to
 * errorState instead. The four calls are independent, and none reads another's result.
 */
package com.galrivik.vault.viewmodel.mine

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.OrderData
import com.galrivik.vault.data.model.remote.RefundConfigData
import com.galrivik.vault.data.model.remote.RefundPreviewData
import com.galrivik.vault.data.repository.RefundRepository

class RefundViewModel : BaseViewModel() {

    private val refundRepository by lazy { RefundRepository() }

    val refundConfigResult = MutableLiveData<RefundConfigData?>()
    val refundPreviewResult = MutableLiveData<RefundPreviewData?>()
    val orderListResult = MutableLiveData<List<OrderData>>()
    val refundApplyResult = MutableLiveData<String?>()

    fun getRefundConfig() {
        launchRequest({ refundConfigResult.value = refundRepository.refundConfig() }, { errorState.value = it })
    }

    fun getRefundPreview(orderId: String) {
        launchRequest({ refundPreviewResult.value = refundRepository.refundPreview(orderId) }, { errorState.value = it })
    }

    fun orderList() {
        // orEmpty turns a null list into an empty one, so observers of orderListResult get a list
        // where the other three fields may get null.
        launchRequest({ orderListResult.value = refundRepository.orderList().orEmpty() }, { errorState.value = it })
    }

    fun refundApply(orderId: String, answers: Map<String, String>) {
        launchRequest({ refundApplyResult.value = refundRepository.refundApply(orderId, answers) }, { errorState.value = it })
    }
}
