package com.galrivik.vault.viewmodel.mine

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.PaymentData
import com.galrivik.vault.data.repository.UserRepository
import com.galrivik.vault.data.repository.VipRepository

class VIPPayViewModel : BaseViewModel() {

    private val vipRepository by lazy { VipRepository() }
    private val userRepository by lazy { UserRepository() }

    val paymentResult = MutableLiveData<PaymentData>()

    /** "true" when the order is paid. */
    val payResult = MutableLiveData<String?>()

    fun initiationOfPayment(priceId: String, purchaseSource: String, sourceId: String) {
        launchRequest({
            vipRepository.initiationOfPayment(priceId, purchaseSource, sourceId)?.let { paymentResult.value = it }
        }, { errorState.value = it })
    }

    /** A paid order loads the user again, so the membership it bought is in force at once. */
    fun queryPaymentResult(orderId: String) {
        launchRequest({
            val paid = vipRepository.queryPaymentResult(orderId)
            if (paid == "true") userRepository.findUserInfo()
            payResult.value = paid
        }, { errorState.value = it })
    }
}
