/*
 * Wraps the novel service for the book screens and replaces some null data with defaults. Home and
 * paged lists fall back to a new NovelHome or NovelPage, and loved books and search results fall
 * back to empty lists. Book details, chapter, class list and favorite deletion still return
 * nullable data.
 */
package com.galrivik.vault.data.repository

import com.galrivik.vault.data.api.ApiClient
import com.galrivik.vault.data.api.BookChapterRequest
import com.galrivik.vault.data.api.BookClassRequest
import com.galrivik.vault.data.api.BookDelectFavoriteRequest
import com.galrivik.vault.data.api.BookIdRequest
import com.galrivik.vault.data.api.BookPageRequest
import com.galrivik.vault.data.api.BookSearchRecord
import com.galrivik.vault.data.api.NovelApiService
import com.galrivik.vault.data.model.remote.NovelHome
import com.galrivik.vault.data.model.remote.NovelPage

class NovelRepository {

    private val api by lazy { ApiClient.create(NovelApiService::class.java) }

    /**
     * Null data gives an empty NovelHome, so the screen needs no null check; HTTP failures and
     * codes other than 200 still throw.
     */
    suspend fun bookHome() = api.bookHome().dataOrThrow() ?: NovelHome()

    suspend fun bookFavoriteList(pageNo: Int, pageSize: Int) = api.bookFavoriteList(BookPageRequest(pageNo, pageSize)).dataOrThrow() ?: NovelPage()

    suspend fun bookLovely() = api.bookLovely().dataOrThrow().orEmpty()

    suspend fun bookDeleteFavorite(ids: String) = api.bookDeleteFavorite(BookDelectFavoriteRequest(ids)).dataOrThrow()

    suspend fun bookshelfList(pageNo: Int, pageSize: Int) = api.bookshelfList(BookPageRequest(pageNo, pageSize)).dataOrThrow() ?: NovelPage()

    suspend fun bookDetails(bookId: String) = api.bookDetails(BookIdRequest(bookId)).dataOrThrow()

    suspend fun bookChapter(bookId: String, chapterId: String) = api.bookChapter(BookChapterRequest(bookId, chapterId)).dataOrThrow()

    suspend fun bookClassList(className: String) = api.bookClassList(BookClassRequest(className)).dataOrThrow()

    suspend fun bookSearch(name: String) = api.bookSearch(BookSearchRecord(name)).dataOrThrow().orEmpty()
}
