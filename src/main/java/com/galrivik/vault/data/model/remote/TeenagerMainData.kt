package com.galrivik.vault.data.model.remote

/** A teen-mode group: its name and its first comics. */
data class TeenagerMainData(
    val name: String? = null,
    val list: List<TeenagerItem>? = null
)

/** A comic of the teen-mode lists. */
data class TeenagerItem(
    val id: String = "",
    val name: String? = null
)

/** One page of a teen-mode group. */
data class TeenagerPageData(
    val total: Int = 0,
    val list: List<TeenagerItem>? = null
)
