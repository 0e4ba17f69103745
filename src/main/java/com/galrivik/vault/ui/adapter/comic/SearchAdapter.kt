/*
 * Shows comic search results as text cells in the shared comic grid, with the name and author
 * joined by two spaces.
 */
package com.galrivik.vault.ui.adapter.comic

import android.content.Context
import android.view.View
import com.galrivik.vault.data.model.remote.ComicData

/** Search results: name and author. */
class SearchAdapter(context: Context) : ComicGridAdapter(context) {

    var list: List<ComicData> = emptyList()
    private var listener: OnItemClickListener? = null

    fun setData(list: List<ComicData>) {
        this.list = list
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount() = list.size

    /**
     * This string is always non-null, so every row is a text cell and no ad rows appear. A missing
     * author leaves just the name followed by the spaces.
     */
    override fun textAt(position: Int) = "${list[position].name}  ${list[position].author.orEmpty()}"

    override fun onClick(view: View, position: Int) {
        listener?.onItemClick(view, position, list[position])
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, bean: ComicData)
    }
}
