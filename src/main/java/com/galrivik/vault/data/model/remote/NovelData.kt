package com.galrivik.vault.data.model.remote

/** A novel as lists show it; `select` marks it in the favourites' edit mode. */
data class NovelData(
    val id: String = "",
    val name: String? = null,
    val className: String? = null,
    val content: String? = null,
    val picH: String? = null,
    var select: Boolean = false
)

/** One category section of the novel tab. */
class NovelHomeListData {
    var name: String? = null
    var bg: String? = null
    var classification: List<NovelData>? = null
}

/** The novel home: recommendations and the category lists the server has (a missing one is null). */
data class NovelHome(
    val recommend: List<NovelData> = emptyList(),
    val chunai: List<NovelData> = emptyList(),
    val xiaoyuan: List<NovelData>? = null,
    val dushi: List<NovelData>? = null,
    val lingyi: List<NovelData>? = null,
    val chuanyue: List<NovelData>? = null,
    val wuxia: List<NovelData>? = null
)

data class NovelPage(val list: MutableList<NovelData> = mutableListOf())

data class NovelChapter(val id: String = "", val chapterName: String? = null, val content: String? = null)

data class NovelDetailsData(val bookInfo: NovelData? = null, val bookChapter: MutableList<NovelChapter>? = null)

/** The category names and the novels of the one asked for. */
data class NovelClassData(val classes: List<String> = emptyList(), val list: List<NovelData> = emptyList())
