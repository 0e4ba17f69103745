package com.galrivik.vault.viewmodel.video

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.data.model.remote.VideoData
import com.galrivik.vault.data.repository.VideoRepository

class VideoViewModel : BaseViewModel() {

    private val videoRepository by lazy { VideoRepository() }

    /** Each answer holds the next episodes of the feed; the observer appends or starts over. */
    val videoHomeListResult = MutableLiveData<List<VideoData>>()

    /**
     * Posted, never set: VideoFragment asks for more inside its page-change callback, and its
     * observer replaces the adapter and registers a callback, which ViewPager2 refuses while it
     * dispatches. A fast answer would otherwise be set before that dispatch ends.
     */
    fun videoHomeList() {
        launchRequest({ videoHomeListResult.postValue(videoRepository.videoHomeList()) }, { errorState.value = it })
    }

    /** An episode failed to play. */
    fun resourceAnomaly(videoId: String, chapterId: String, type: String) {
        launchRequest({ videoRepository.resourceAnomaly(videoId, chapterId, type) }, { errorState.value = it })
    }
}
