package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.BaseResponse
import com.galrivik.vault.data.model.remote.ChapterContentData
import com.galrivik.vault.data.model.remote.ChapterModuleItem
import com.galrivik.vault.data.model.remote.CollectPage
import com.galrivik.vault.data.model.remote.ComicData
import com.galrivik.vault.data.model.remote.ComicDetailsData
import com.galrivik.vault.data.model.remote.ComicHomeData
import com.galrivik.vault.data.model.remote.ShelfPage
import com.galrivik.vault.data.model.remote.ComicClassLabelData
import com.galrivik.vault.data.model.remote.ComicTotalListData
import com.galrivik.vault.data.model.remote.MemberComicListData
import com.galrivik.vault.data.model.remote.SearchHotListData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ComicApiService {

    /** A home label page ("girl" or "boy"). */
    @POST("comic/home")
    suspend fun comicHome(@Body request: ComicHomeRequest): Response<BaseResponse<ComicHomeData>>

    @POST("comic/details")
    suspend fun comicDetails(@Body request: ComicIdRequest): Response<BaseResponse<ComicDetailsData>>

    /** The unlock ways of a locked chapter. */
    @POST("comic/chapterConfig")
    suspend fun chapterConfig(@Body request: ChapterConfigRequest): Response<BaseResponse<List<ChapterModuleItem>>>

    /** Refused while the chapter is locked for the user; a read is kept in the watch history. */
    @POST("comic/chapterContent")
    suspend fun chapterContent(@Body request: ChapterRequest): Response<BaseResponse<ChapterContentData>>

    /** A reward ad was watched to the end: the chapter unlocks. */
    @POST("comic/adUnlockCallback")
    suspend fun adUnlockCallback(@Body request: AdUnlockCallbackRequest): Response<BaseResponse<String>>

    /** The member unlock's ads were watched: the chapter unlocks. */
    @POST("comic/memberChapterUnlock")
    suspend fun memberChapterUnlock(@Body request: MemberChapterUnlockRequest): Response<BaseResponse<String>>

    /** Answers the task token of an extra-bonus ad. */
    @POST("comic/extraAdStart")
    suspend fun chapterUnlockExtraAdStart(@Body request: ChapterUnlockExtraAdStartRequest): Response<BaseResponse<String>>

    /** Answers the message of the bonus granted for the task. */
    @POST("comic/extraAdComplete")
    suspend fun chapterUnlockExtraAdComplete(@Body request: ChapterUnlockExtraAdCompleteRequest): Response<BaseResponse<String>>

    /** The user's favourites, newest first. */
    @POST("comic/collectList")
    suspend fun findComicCollect(@Body request: BookPageRequest): Response<BaseResponse<CollectPage>>

    @POST("comic/collectAdd")
    suspend fun addComicCollect(@Body request: ComicIdRequest): Response<BaseResponse<String>>

    /** ids in the text form of a list, e.g. "[101, 102]"; answers "true". */
    @POST("comic/collectDelete")
    suspend fun deleteComicCollect(@Body request: ComicIdsRequest): Response<BaseResponse<String>>

    /** Comics to recommend beside comicId ("0": beside none). */
    @POST("comic/recommend")
    suspend fun comicDetailPageRecommendation(@Body request: ComicIdRequest): Response<BaseResponse<List<ComicData>>>

    /** The user's watch history, last read first. */
    @POST("comic/shelfList")
    suspend fun findComicShelf(@Body request: BookPageRequest): Response<BaseResponse<ShelfPage>>

    @POST("comic/shelfDelete")
    suspend fun deleteComicShelf(@Body request: ComicIdsRequest): Response<BaseResponse<String>>

    /** Records a tap on a comic and answers its details. */
    @POST("comic/userClick")
    suspend fun userClicksOnComic(@Body request: ComicClickRequest): Response<BaseResponse<ComicDetailsData>>
    /** The class labels, "全部" (classId "0") first. */
    @POST("comic/classList")
    suspend fun comicClass(): Response<BaseResponse<List<ComicClassLabelData>>>

    @POST("comic/classPage")
    suspend fun comicClassPage(@Body request: ComicClassPageRequest): Response<BaseResponse<ComicTotalListData>>

    @POST("comic/memberList")
    suspend fun memberComicList(@Body request: MemberComicListRequest): Response<BaseResponse<List<MemberComicListData>>>

    /** sort: ri (day), yue (month) or zong (total). */
    @POST("comic/ranking")
    suspend fun comicRanking(@Body request: ComicRankingRequest): Response<BaseResponse<ComicTotalListData>>

    @POST("comic/searchRanking")
    suspend fun searchRanking(): Response<BaseResponse<MutableList<SearchHotListData>>>

    @POST("comic/search")
    suspend fun comicSearch(@Body request: ComicSearchRequest): Response<BaseResponse<List<ComicData>>>
}

data class ComicIdsRequest(val ids: String)

data class ComicClickRequest(val comicId: String, val source: String)

data class ComicHomeRequest(val sex: String)

data class ComicIdRequest(val comicId: String)

data class ChapterRequest(val comicId: String, val chapterId: String)

data class AdUnlockCallbackRequest(val comicId: String, val chapterId: String, val ecpm: String, val source: String)

data class MemberChapterUnlockRequest(val memberId: String, val chapterId: String, val type: String)

data class ComicClassPageRequest(
    val pageNo: Int, val pageSize: Int, val types: String, val serialize: String, val sort: String, val classId: String
)

data class MemberComicListRequest(val pageNo: Int, val pageSize: Int, val classId: String, val serialize: String, val sort: String)

data class ComicRankingRequest(val pageNo: Int, val pageSize: Int, val type: String, val sort: String)

data class ComicSearchRequest(val keyword: String)
