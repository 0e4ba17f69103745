/*
 * Retrofit calls of the novel tab, each a POST whose answer comes wrapped in BaseResponse: the
 * home sections, the favourites and shelf pages, a book's details and chapters, the category lists
 * and search. A read goes through bookDetails for the chapter list, then bookChapter with one
 * chapter's id for its text.
 */
package com.galrivik.vault.data.api

import com.galrivik.vault.data.model.remote.BaseResponse
import com.galrivik.vault.data.model.remote.NovelChapter
import com.galrivik.vault.data.model.remote.NovelClassData
import com.galrivik.vault.data.model.remote.NovelData
import com.galrivik.vault.data.model.remote.NovelDetailsData
import com.galrivik.vault.data.model.remote.NovelHome
import com.galrivik.vault.data.model.remote.NovelPage
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface NovelApiService {
    @POST("book/home")
    suspend fun bookHome(): Response<BaseResponse<NovelHome>>

    /**
     * Answers a NovelPage whose items carry select, which marks them in the favourites' edit mode.
     */
    @POST("book/favoriteList")
    suspend fun bookFavoriteList(@Body request: BookPageRequest): Response<BaseResponse<NovelPage>>

    @POST("book/lovely")
    suspend fun bookLovely(): Response<BaseResponse<List<NovelData>>>

    @POST("book/deleteFavorite")
    suspend fun bookDeleteFavorite(@Body request: BookDelectFavoriteRequest): Response<BaseResponse<String>>

    @POST("book/shelfList")
    suspend fun bookshelfList(@Body request: BookPageRequest): Response<BaseResponse<NovelPage>>

    @POST("book/details")
    suspend fun bookDetails(@Body request: BookIdRequest): Response<BaseResponse<NovelDetailsData>>

    /** The chapter with its text; the book goes to the front of the user's shelf. */
    @POST("book/chapter")
    suspend fun bookChapter(@Body request: BookChapterRequest): Response<BaseResponse<NovelChapter>>

    @POST("book/classList")
    suspend fun bookClassList(@Body request: BookClassRequest): Response<BaseResponse<NovelClassData>>

    @POST("book/search")
    suspend fun bookSearch(@Body request: BookSearchRecord): Response<BaseResponse<List<NovelData>>>
}

data class BookIdRequest(val bookId: String)

/**
 * chapterId is the id of one entry of NovelDetailsData.bookChapter from bookDetails.
 */
data class BookChapterRequest(val bookId: String, val chapterId: String)

/** An empty className asks for the first category. */
data class BookClassRequest(val className: String)
