/*
 * Loads the VIP tab's data. loadPackages fetches three lists one after another in a single request
 * block, and getFindUserInfo fetches the user on its own. Every list is published empty rather
 * than null.
 */
package com.galrivik.vault.viewmodel.vip

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.data.model.remote.JointMemberPackageData
import com.galrivik.vault.data.model.remote.PaymentMethodListData
import com.galrivik.vault.data.model.remote.VIPCenterListData
import com.galrivik.vault.data.model.remote.user.UserInfoData
import com.galrivik.vault.data.repository.UserRepository
import com.galrivik.vault.data.repository.VipRepository
import com.galrivik.vault.common.base.BaseViewModel

/** The VIP tab: comic member packages, joint-member packages, payment methods and the user. */
class VipViewModel : BaseViewModel() {

    private val vipRepository by lazy { VipRepository() }
    private val userRepository by lazy { UserRepository() }

    val priceListResult = MutableLiveData<List<VIPCenterListData>>()
    val jointPackagesResult = MutableLiveData<List<JointMemberPackageData>>()
    val paymentMethodResult = MutableLiveData<List<PaymentMethodListData>>()
    val userInfoResult = MutableLiveData<UserInfoData?>()

    fun loadPackages() {
        // The three calls run in order in one block. If one throws, the calls after it are never
        // made, their LiveData keep their old values, and errorState gets the failure.
        launchRequest({
            // The price list is always requested for the "comic" kind.
            priceListResult.value = vipRepository.memberPriceList("comic").orEmpty()
            jointPackagesResult.value = vipRepository.jointMemberPackages().orEmpty()
            paymentMethodResult.value = vipRepository.paymentMethods().orEmpty()
        }, { errorState.value = it })
    }

    fun getFindUserInfo() {
        launchRequest({ userInfoResult.value = userRepository.findUserInfo() }, { errorState.value = it })
    }
}
