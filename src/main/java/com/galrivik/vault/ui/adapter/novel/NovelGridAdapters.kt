/*
 * Four adapters built on ComicGridAdapter. Each one supplies a row count, a label per position
 * through textAt and a tap handler through onClick. NovelLikeAdapter holds a copy of a NovelData
 * list and hands the tapped novel out, and NovelshelfAdapter pages by appending to that copy.
 * NovelCatalogueAdapter labels rows with chapter names, and NovelRecommendAdapter reports a
 * 1-based rank string with the novel id. No setter here notifies the adapter.
 */
package com.galrivik.vault.ui.adapter.novel

import android.content.Context
import android.view.View
import com.galrivik.vault.data.model.remote.NovelData
import com.galrivik.vault.data.model.remote.NovelDetailsData
import com.galrivik.vault.ui.adapter.comic.ComicGridAdapter

/** Novels by name; a tap hands the novel to the listener. */
open class NovelLikeAdapter(context: Context) : ComicGridAdapter(context) {
    var dataBean: MutableList<NovelData>? = null
    private var listener: OnItemClickListener? = null

    /**
     * Copies the given list, so later appends change only this copy. Passing null clears it and
     * drops the count to 0.
     */
    fun setData(list: List<NovelData>?) {
        dataBean = list?.toMutableList()
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
    }

    /**
     * Relies on dataBean being set; getItemCount returns 0 while it is null.
     */
    override fun textAt(position: Int) = dataBean!![position].name.orEmpty()

    override fun onClick(view: View, position: Int) {
        listener?.onItemClick(view, position, dataBean!![position])
    }

    override fun getItemCount() = dataBean?.size ?: 0

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, bean: NovelData)
    }
}

/** The user's reading shelf, page after page. */
class NovelshelfAdapter(context: Context) : NovelLikeAdapter(context) {
    fun addData(list: List<NovelData>) {
        // Appends the next page to the held copy, or starts a copy from this page when nothing was
        // set yet.
        dataBean?.addAll(list) ?: setData(list)
    }

    /**
     * Only another name for the parent's listener type; setOnItemClickListener still takes
     * NovelLikeAdapter.OnItemClickListener.
     */
    interface OnItemClickListener : NovelLikeAdapter.OnItemClickListener
}

/** A novel's chapters in the order of `dataBean.bookChapter`. */
class NovelCatalogueAdapter(context: Context) : ComicGridAdapter(context) {
    var dataBean: NovelDetailsData? = null
    var mOnItemClickListener: OnItemClickListener? = null

    fun setData(data: NovelDetailsData) {
        dataBean = data
    }

    /**
     * Needs both dataBean and its bookChapter; getItemCount is 0 if either is null.
     */
    override fun textAt(position: Int) = dataBean!!.bookChapter!![position].chapterName.orEmpty()

    override fun onClick(view: View, position: Int) {
        mOnItemClickListener?.onItemClick(view, position)
    }

    override fun getItemCount() = dataBean?.bookChapter?.size ?: 0

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}

/** The recommended novels; `sort` is the 1-based rank. */
class NovelRecommendAdapter(context: Context) : ComicGridAdapter(context) {
    private var list: List<NovelData> = emptyList()
    private var listener: OnItemClickListener? = null

    fun setData(data: List<NovelData>) {
        list = data
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
    }

    override fun textAt(position: Int) = list[position].name.orEmpty()

    override fun onClick(view: View, position: Int) {
        // The rank is position plus one as text: the first row sends "1", the tenth sends "10".
        listener?.onItemClick(view, position, (position + 1).toString(), list[position].id)
    }

    override fun getItemCount() = list.size

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, sort: String, id: String)
    }
}
