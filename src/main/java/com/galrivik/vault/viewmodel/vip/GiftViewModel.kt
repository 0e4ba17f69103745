/*
 * Lists benefits page by page and claims one by id. Both requests publish into their own LiveData
 * and report failures to errorState.
 */
package com.galrivik.vault.viewmodel.vip

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.data.model.remote.EquitiesListData
import com.galrivik.vault.data.repository.VipRepository
import com.galrivik.vault.viewmodel.BehaviorViewModel

class GiftViewModel : BehaviorViewModel() {

    private val vipRepository by lazy { VipRepository() }

    val equitiesListResult = MutableLiveData<List<EquitiesListData>?>()
    val drawEquitiesResult = MutableLiveData<Boolean>()

    fun equitiesList(pageNo: Int, pageSize: Int) {
        // The field's type allows null, so observers must handle a null list.
        launchRequest({ equitiesListResult.value = vipRepository.equitiesList(pageNo, pageSize) }, { errorState.value = it })
    }

    fun drawEquities(id: String) {
        launchRequest({ drawEquitiesResult.value = vipRepository.drawEquities(id) }, { errorState.value = it })
    }
}
