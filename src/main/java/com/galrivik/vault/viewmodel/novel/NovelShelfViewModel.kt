/*
 * Loads one page of the bookshelf through launchRequest and publishes it in bookshelfListResult. A
 * failure goes to errorState instead, and the last published page stays in place.
 */
package com.galrivik.vault.viewmodel.novel

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.NovelPage
import com.galrivik.vault.data.repository.NovelRepository

class NovelShelfViewModel : BaseViewModel() {

    private val novelRepository by lazy { NovelRepository() }

    val bookshelfListResult = MutableLiveData<NovelPage>()

    fun bookshelfList(pageNo: Int, pageSize: Int) {
        launchRequest({ bookshelfListResult.value = novelRepository.bookshelfList(pageNo, pageSize) }, { errorState.value = it })
    }
}
