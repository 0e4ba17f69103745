/*
 * Holds the paging fields and title sent to youliaoCoimgHome.
 */
package com.galrivik.vault.data.api

data class YouliaoCoimgHome(
    val pageNo: Int,
    val pageSize: Int,
    val title:String,
)
