package com.galrivik.vault.ui.fragment.comic

import androidx.recyclerview.widget.GridLayoutManager

/**
 * 自定义的 SpanSizeLookup 类
 * 用于定义每个位置的 SpanSize
 */
class ComicSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    /**
     * Every seventh item spans two columns, so positions 6, 13 and 20 get 2 and all others get 1.
     */
    override fun getSpanSize(position: Int): Int {
        // position 是从 0 开始计数，加上 1 来判断是第几个位置
        return if ((position + 1) % 7 == 0) 2 else 1
    }
}
