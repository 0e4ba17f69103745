package com.galrivik.vault.data.model.remote

/** A picture set (有料) as the list shows it: cover and number of images. */
data class PictureSetData(val mid: String = "", val title: String? = null, val cover: String? = null, val count: Int = 0)

/** One page of picture sets; total counts the sets of every page. */
data class VideoPictureListData(val list: List<PictureSetData> = emptyList(), val total: Int = 0)

/** The images of one picture set, in order. */
data class PictureDetailsListData(val mid: String? = null, val title: String? = null, val images: List<String> = emptyList())
