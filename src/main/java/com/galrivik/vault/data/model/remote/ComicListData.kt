package com.galrivik.vault.data.model.remote

/** A comic in a list (class page, ranking, search); hot is the count the list ranks it by. */
data class ComicData(
    val id: String? = null,
    val name: String? = null,
    val cover: String? = null,
    val author: String? = null,
    val intro: String? = null,
    val hot: Int? = null
)

/** One page of comics. */
data class ComicTotalListData(val list: List<ComicData> = emptyList())

/** A comic class label; classId "0" stands for every class. */
data class ComicClassLabelData(val classId: String? = null, val className: String? = null)

data class MemberComicListData(val comicId: String? = null, val comicName: String? = null)

/** A searched keyword and how often it was searched. */
data class SearchHotListData(val searchKeyword: String, val searchCount: Int)
