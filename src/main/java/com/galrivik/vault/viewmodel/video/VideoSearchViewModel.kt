package com.galrivik.vault.viewmodel.video

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.VideoData1
import com.galrivik.vault.data.repository.VideoRepository

class VideoSearchViewModel : BaseViewModel() {

    private val videoRepository by lazy { VideoRepository() }

    val videoSearchForResult = MutableLiveData<List<VideoData1>>()

    fun videoSearchFor(keyword: String) {
        launchRequest({ videoSearchForResult.value = videoRepository.videoSearchFor(keyword) }, { errorState.value = it })
    }
}
