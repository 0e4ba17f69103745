package com.galrivik.vault.data.repository

import com.galrivik.vault.data.api.AdUnlockCallbackRequest
import com.galrivik.vault.data.api.ApiClient
import com.galrivik.vault.data.api.ChapterConfigRequest
import com.galrivik.vault.data.api.ChapterRequest
import com.galrivik.vault.data.api.ChapterUnlockExtraAdCompleteRequest
import com.galrivik.vault.data.api.ChapterUnlockExtraAdStartRequest
import com.galrivik.vault.data.api.ComicClassPageRequest
import com.galrivik.vault.data.api.ComicApiService
import com.galrivik.vault.data.api.ComicIdRequest
import com.galrivik.vault.data.api.ComicRankingRequest
import com.galrivik.vault.data.api.ComicSearchRequest
import com.galrivik.vault.data.api.MemberChapterUnlockRequest
import com.galrivik.vault.data.api.MemberComicListRequest

class ComicRepository {

    private val api by lazy { ApiClient.create(ComicApiService::class.java) }

    suspend fun comicDetails(comicId: String) = api.comicDetails(ComicIdRequest(comicId)).dataOrThrow()

    suspend fun chapterConfig(comicId: String, chapterId: String) =
        api.chapterConfig(ChapterConfigRequest(comicId, chapterId, null)).dataOrThrow()

    suspend fun chapterContent(comicId: String, chapterId: String) =
        api.chapterContent(ChapterRequest(comicId, chapterId)).dataOrThrow()

    suspend fun adUnlockCallback(comicId: String, chapterId: String, ecpm: String, source: String) =
        api.adUnlockCallback(AdUnlockCallbackRequest(comicId, chapterId, ecpm, source)).dataOrThrow()

    suspend fun memberChapterUnlock(memberId: String, chapterId: String, type: String) =
        api.memberChapterUnlock(MemberChapterUnlockRequest(memberId, chapterId, type)).dataOrThrow()

    suspend fun chapterUnlockExtraAdStart(comicId: Long, chapterId: Long) =
        api.chapterUnlockExtraAdStart(ChapterUnlockExtraAdStartRequest(comicId, chapterId)).dataOrThrow()

    suspend fun chapterUnlockExtraAdComplete(taskToken: String) =
        api.chapterUnlockExtraAdComplete(ChapterUnlockExtraAdCompleteRequest(taskToken)).dataOrThrow()

    suspend fun comicClass() = api.comicClass().dataOrThrow()

    suspend fun comicClassPage(pageNo: Int, pageSize: Int, types: String, serialize: String, sort: String, classId: String) =
        api.comicClassPage(ComicClassPageRequest(pageNo, pageSize, types, serialize, sort, classId)).dataOrThrow()

    suspend fun memberComicList(pageNo: Int, pageSize: Int, classId: String, serialize: String, sort: String) =
        api.memberComicList(MemberComicListRequest(pageNo, pageSize, classId, serialize, sort)).dataOrThrow()

    suspend fun comicRanking(pageNo: Int, pageSize: Int, type: String, sort: String) =
        api.comicRanking(ComicRankingRequest(pageNo, pageSize, type, sort)).dataOrThrow()

    suspend fun searchRanking() = api.searchRanking().dataOrThrow()

    suspend fun comicSearch(keyword: String) = api.comicSearch(ComicSearchRequest(keyword)).dataOrThrow()
}
