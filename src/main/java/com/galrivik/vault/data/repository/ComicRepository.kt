/*
 * Wraps the comic service for the comic screens. It covers home, details and chapter content,
 * unlocking a chapter by ad, by member or by an extra-ad task, the collection and shelf lists,
 * click reports, categories, rankings and search. Every method builds one request object and calls
 * the service, which is created on first use. It returns dataOrThrow's result, so callers get
 * nullable data and must catch the IllegalStateException thrown for HTTP failures or a code other
 * than 200.
 */
package com.galrivik.vault.data.repository

import com.galrivik.vault.data.api.AdUnlockCallbackRequest
import com.galrivik.vault.data.api.ApiClient
import com.galrivik.vault.data.api.BookPageRequest
import com.galrivik.vault.data.api.ChapterConfigRequest
import com.galrivik.vault.data.api.ChapterRequest
import com.galrivik.vault.data.api.ChapterUnlockExtraAdCompleteRequest
import com.galrivik.vault.data.api.ChapterUnlockExtraAdStartRequest
import com.galrivik.vault.data.api.ComicClassPageRequest
import com.galrivik.vault.data.api.ComicApiService
import com.galrivik.vault.data.api.ComicClickRequest
import com.galrivik.vault.data.api.ComicHomeRequest
import com.galrivik.vault.data.api.ComicIdRequest
import com.galrivik.vault.data.api.ComicIdsRequest
import com.galrivik.vault.data.api.ComicRankingRequest
import com.galrivik.vault.data.api.ComicSearchRequest
import com.galrivik.vault.data.api.MemberChapterUnlockRequest
import com.galrivik.vault.data.api.MemberComicListRequest

class ComicRepository {

    private val api by lazy { ApiClient.create(ComicApiService::class.java) }

    suspend fun comicHome(sex: String) = api.comicHome(ComicHomeRequest(sex)).dataOrThrow()

    suspend fun comicDetails(comicId: String) = api.comicDetails(ComicIdRequest(comicId)).dataOrThrow()

    /**
     * The third field of ChapterConfigRequest is always sent as null, so callers cannot set it
     * through this method.
     */
    suspend fun chapterConfig(comicId: String, chapterId: String) =
        api.chapterConfig(ChapterConfigRequest(comicId, chapterId, null)).dataOrThrow()

    suspend fun chapterContent(comicId: String, chapterId: String) =
        api.chapterContent(ChapterRequest(comicId, chapterId)).dataOrThrow()

    /**
     * ecpm and source are passed through as strings, together with the comic and chapter ids,
     * without checks.
     */
    suspend fun adUnlockCallback(comicId: String, chapterId: String, ecpm: String, source: String) =
        api.adUnlockCallback(AdUnlockCallbackRequest(comicId, chapterId, ecpm, source)).dataOrThrow()

    suspend fun memberChapterUnlock(memberId: String, chapterId: String, type: String) =
        api.memberChapterUnlock(MemberChapterUnlockRequest(memberId, chapterId, type)).dataOrThrow()

    /**
     * Unlike every other method here, the ids are Long, so callers holding the String ids used
     * elsewhere must convert them first.
     */
    suspend fun chapterUnlockExtraAdStart(comicId: Long, chapterId: Long) =
        api.chapterUnlockExtraAdStart(ChapterUnlockExtraAdStartRequest(comicId, chapterId)).dataOrThrow()

    /**
     * Only the taskToken is sent; the comic and chapter ids are not repeated in this request.
     */
    suspend fun chapterUnlockExtraAdComplete(taskToken: String) =
        api.chapterUnlockExtraAdComplete(ChapterUnlockExtraAdCompleteRequest(taskToken)).dataOrThrow()

    /**
     * Collection and shelf paging use the same BookPageRequest that NovelRepository uses, built
     * from pageNo and pageSize as given.
     */
    suspend fun findComicCollect(pageNo: Int, pageSize: Int) = api.findComicCollect(BookPageRequest(pageNo, pageSize)).dataOrThrow()

    suspend fun addComicCollect(comicId: String) = api.addComicCollect(ComicIdRequest(comicId)).dataOrThrow()

    /**
     * ids goes as one string in a ComicIdsRequest, and it is not split or checked here;
     * deleteComicShelf sends its ids the same way.
     */
    suspend fun deleteComicCollect(ids: String) = api.deleteComicCollect(ComicIdsRequest(ids)).dataOrThrow()

    suspend fun comicDetailPageRecommendation(comicId: String) =
        api.comicDetailPageRecommendation(ComicIdRequest(comicId)).dataOrThrow()

    suspend fun findComicShelf(pageNo: Int, pageSize: Int) = api.findComicShelf(BookPageRequest(pageNo, pageSize)).dataOrThrow()

    suspend fun deleteComicShelf(ids: String) = api.deleteComicShelf(ComicIdsRequest(ids)).dataOrThrow()

    suspend fun userClicksOnComic(comicId: String, source: String) =
        api.userClicksOnComic(ComicClickRequest(comicId, source)).dataOrThrow()
    /**
     * comicClass and searchRanking are the only calls here that send no request object.
     */
    suspend fun comicClass() = api.comicClass().dataOrThrow()

    /**
     * The four filter strings follow the page numbers in the order types, serialize, sort,
     * classId, which matches ComicClassPageRequest's positional order.
     */
    suspend fun comicClassPage(pageNo: Int, pageSize: Int, types: String, serialize: String, sort: String, classId: String) =
        api.comicClassPage(ComicClassPageRequest(pageNo, pageSize, types, serialize, sort, classId)).dataOrThrow()

    /**
     * The order differs from comicClassPage: classId comes before serialize and sort, matching
     * MemberComicListRequest, and there is no types filter.
     */
    suspend fun memberComicList(pageNo: Int, pageSize: Int, classId: String, serialize: String, sort: String) =
        api.memberComicList(MemberComicListRequest(pageNo, pageSize, classId, serialize, sort)).dataOrThrow()

    suspend fun comicRanking(pageNo: Int, pageSize: Int, type: String, sort: String) =
        api.comicRanking(ComicRankingRequest(pageNo, pageSize, type, sort)).dataOrThrow()

    suspend fun searchRanking() = api.searchRanking().dataOrThrow()

    /**
     * keyword is sent as given; an empty keyword is not rejected here.
     */
    suspend fun comicSearch(keyword: String) = api.comicSearch(ComicSearchRequest(keyword)).dataOrThrow()
}
