/*
 * Backs the comic detail and reading screen: details, collecting, chapter unlock options, chapter
 * content and the unlock paths. comicDetails must run first because it stores comicId, which every
 * later comic request reads. chapterConfig likewise records the chapter that serverCallback later
 * unlocks. Both unlock paths post the chapter id to chapterUnlockResult once the repository call
 * returns. Failures go to errorState, except in chapterUnlockExtraAdComplete, which reports them
 * through its callback.
 */
package com.galrivik.vault.viewmodel.comic

import androidx.lifecycle.MutableLiveData
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.ChapterContentData
import com.galrivik.vault.data.model.remote.ChapterModuleItem
import com.galrivik.vault.data.model.remote.ComicDetailsData
import com.galrivik.vault.data.repository.BehaviorRepository
import com.galrivik.vault.data.repository.ComicRepository

class ComicDetailsViewModel : BaseViewModel() {

    private val comicRepository by lazy { ComicRepository() }
    private val behaviorRepository by lazy { BehaviorRepository() }

    /** The comic being read; set by comicDetails. */
    private var comicId = ""

    /** The locked chapter whose unlock ways were asked for last; an ad unlock opens it. */
    private var lockedChapterId = ""

    val comicDetailsResult = MutableLiveData<ComicDetailsData>()
    val chapterConfigResult = MutableLiveData<List<ChapterModuleItem>>()
    val chapterContentResult = MutableLiveData<ChapterContentData>()

    /** A chapter was unlocked (by ads or membership); its id. */
    val chapterUnlockResult = MutableLiveData<String>()
    val extraAdStartResult = MutableLiveData<String>()

    fun comicDetails(comicId: String) {
        // Stored before the request starts, so later calls use the new id even if this load fails.
        this.comicId = comicId
        launchRequest({ comicRepository.comicDetails(comicId)?.let { comicDetailsResult.value = it } }, { errorState.value = it })
    }

    fun addComicCollect() {
        // The toast appears only after the repository call returns.
        launchRequest({ comicRepository.addComicCollect(comicId); ToastUtil.showMessage("已加入收藏") }, { errorState.value = it })
    }

    fun chapterConfig(chapterId: String) {
        // Recorded before and regardless of the request, so a later ad reward applies to the
        // chapter asked about last.
        lockedChapterId = chapterId
        launchRequest({ chapterConfigResult.value = comicRepository.chapterConfig(comicId, chapterId).orEmpty() }, { errorState.value = it })
    }

    fun chapterContent(chapterId: String) {
        launchRequest({ comicRepository.chapterContent(comicId, chapterId)?.let { chapterContentResult.value = it } }, { errorState.value = it })
    }

    /** The chapter-unlock reward ad was watched to the end. */
    fun serverCallback(ecpm: String, source: String) {
        // Captured before launching, so a chapterConfig call made during the request does not
        // change which chapter is unlocked and reported.
        val chapterId = lockedChapterId
        launchRequest({
            comicRepository.adUnlockCallback(comicId, chapterId, ecpm, source)
            chapterUnlockResult.value = chapterId
        }, { errorState.value = it })
    }

    /**
     * The membership path; like the ad path, it posts the chapter id after the call returns.
     */
    fun menberUserClicksOnChapter(memberId: String, chapterId: String, type: String) {
        launchRequest({
            comicRepository.memberChapterUnlock(memberId, chapterId, type)
            chapterUnlockResult.value = chapterId
        }, { errorState.value = it })
    }

    fun chapterUnlockExtraAdStart(chapterId: String) {
        launchRequest({
            // Both ids are parsed with toLong, so they must be numeric strings.
            comicRepository.chapterUnlockExtraAdStart(comicId.toLong(), chapterId.toLong())?.let { extraAdStartResult.value = it }
        }, { errorState.value = it })
    }

    fun chapterUnlockExtraAdComplete(taskToken: String, onMessage: (String) -> Unit) {
        // One onMessage receives both the success message and the failure message. After success,
        // comicDetails reloads the comic with the stored id.
        launchRequest({ comicRepository.chapterUnlockExtraAdComplete(taskToken)?.let(onMessage); comicDetails(comicId) }, onMessage)
    }

    fun behaviorAdd(
        triggerPoint: String, behaviorModule: String, behaviorType: String, behaviorTarget: String, behaviorTargetType: String,
        contentName: String, contentDetail: String, referer: String, behaviorDetail: String
    ) {
        launchRequest({
            behaviorRepository.behaviorAdd(
                triggerPoint, behaviorModule, behaviorType, behaviorTarget, behaviorTargetType, contentName, contentDetail, referer, behaviorDetail
            )
        }, { errorState.value = it })
    }
}
