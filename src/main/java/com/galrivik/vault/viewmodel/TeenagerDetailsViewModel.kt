/*
 * Asks TeenagerRepository for one page of results for a name, passing pageNo and pageSize through
 * unchanged. A null page leaves teenagerPageByNameResult untouched, so observers see no update;
 * failures go to errorState.
 */
package com.galrivik.vault.viewmodel

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.TeenagerPageData
import com.galrivik.vault.data.repository.TeenagerRepository

class TeenagerDetailsViewModel : BaseViewModel() {

    private val teenagerRepository by lazy { TeenagerRepository() }

    val teenagerPageByNameResult = MutableLiveData<TeenagerPageData>()

    fun teenagerPageByName(name: String, pageNo: Int, pageSize: Int) {
        launchRequest({
            teenagerRepository.teenagerPageByName(name, pageNo, pageSize)?.let { teenagerPageByNameResult.value = it }
        }, { errorState.value = it })
    }
}
