/*
 * Runs a keyword search for videos and publishes each result list in videoSearchForResult,
 * replacing the previous one. Failures go to errorState.
 */
package com.galrivik.vault.viewmodel.video

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.VideoItem
import com.galrivik.vault.data.repository.VideoRepository

class VideoSearchViewModel : BaseViewModel() {

    private val videoRepository by lazy { VideoRepository() }

    val videoSearchForResult = MutableLiveData<List<VideoItem>>()

    fun videoSearchFor(keyword: String) {
        launchRequest({ videoSearchForResult.value = videoRepository.videoSearchFor(keyword) }, { errorState.value = it })
    }
}
