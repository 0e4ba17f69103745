/*
 * Loads, from VipRepository, the price list under the "privateZone" key and the private-zone
 * comics. Each result is posted only when it is non-null, and failures go to errorState.
 */
package com.galrivik.vault.viewmodel.comic

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.PrivateZoneComicData
import com.galrivik.vault.data.model.remote.VIPCenterListData
import com.galrivik.vault.data.repository.VipRepository

/** The private-zone packages and comics. */
class PrivateZoneViewModel : BaseViewModel() {

    private val vipRepository by lazy { VipRepository() }

    val priceListResult = MutableLiveData<List<VIPCenterListData>>()
    val comicListResult = MutableLiveData<List<PrivateZoneComicData>>()

    fun loadPriceList() {
        launchRequest({
            // The same memberPriceList call that RefundRechargeViewModel makes with "comic".
            vipRepository.memberPriceList("privateZone")?.let { priceListResult.value = it }
        }, { errorState.value = it })
    }

    fun privateZoneComicList() {
        launchRequest({
            vipRepository.privateZoneComicList()?.let { comicListResult.value = it }
        }, { errorState.value = it })
    }
}
