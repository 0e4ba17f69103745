package com.galrivik.vault.ui.fragment.comic

import com.galrivik.vault.R

/** The rankings: 耽美 (ZM) and 韩漫 (HM); value is the comic type the server ranks, bg the header image. */
enum class ComicRankingType(val value: String, val bg: Int) {
    ZM("danmei", R.drawable.rank_bg_zm),
    HM("hanman", R.drawable.rank_bg_hm)
}
