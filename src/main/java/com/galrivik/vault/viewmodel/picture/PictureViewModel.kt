/*
 * Loads one page of the picture home list, filtered by a title, and publishes it in
 * videoPictureListResult, while failures go to the inherited errorState.
 */
package com.galrivik.vault.viewmodel.picture

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.VideoPictureListData
import com.galrivik.vault.data.repository.YouliaoRepository

class PictureViewModel : BaseViewModel() {

    private val youliaoRepository by lazy { YouliaoRepository() }

    val videoPictureListResult = MutableLiveData<VideoPictureListData>()

    /**
     * Each page replaces the previous value instead of appending to it, so an observer that builds
     * a longer list has to keep the earlier pages itself.
     */
    fun youliaoCoimgHome(pageNo: Int, pageSize: Int, title: String) {
        launchRequest(
            request = {
                videoPictureListResult.value = youliaoRepository.youliaoCoimgHome(pageNo, pageSize, title)
            },
            onFailure = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }


}
