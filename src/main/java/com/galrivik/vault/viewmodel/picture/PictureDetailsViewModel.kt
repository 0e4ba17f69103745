/*
 * Fetches the picture details for one item id through the repository and publishes them in
 * pictureDetailsListResult, while any failure message goes to the inherited errorState.
 */
package com.galrivik.vault.viewmodel.picture

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.PictureDetailsListData
import com.galrivik.vault.data.repository.YouliaoRepository

class PictureDetailsViewModel : BaseViewModel() {

    private val youliaoRepository by lazy { YouliaoRepository() }

    val pictureDetailsListResult = MutableLiveData<PictureDetailsListData>()

    fun youliaoCoimgImages(mid: String) {
        launchRequest(
            request = {
                pictureDetailsListResult.value = youliaoRepository.youliaoCoimgImages(mid)
            },
            onFailure = { errorMessage ->
                errorState.value = errorMessage
            }
        )
    }


}
