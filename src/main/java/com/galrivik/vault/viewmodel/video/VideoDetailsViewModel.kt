/*
 * Loads a video's details and its chapter list in two separate requests, each published to its own
 * LiveData. Either can be called alone, and neither waits for the other.
 */
package com.galrivik.vault.viewmodel.video

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.VideoDetailsChapterListData
import com.galrivik.vault.data.model.remote.VideoDetailsData
import com.galrivik.vault.data.repository.VideoRepository

class VideoDetailsViewModel : BaseViewModel() {

    private val videoRepository by lazy { VideoRepository() }

    val videoDetailsResult = MutableLiveData<VideoDetailsData>()
    val chapterListResult = MutableLiveData<VideoDetailsChapterListData>()

    fun clickVideo(videoId: String) {
        // A null answer is dropped rather than set, so observers keep the last value. The same
        // holds for the chapter list below.
        launchRequest({ videoRepository.clickVideo(videoId)?.let { videoDetailsResult.value = it } }, { errorState.value = it })
    }

    fun clickVideoChapter(videoId: String) {
        launchRequest({ videoRepository.clickVideoChapter(videoId)?.let { chapterListResult.value = it } }, { errorState.value = it })
    }
}
