/*
 * Feeds the comic grid from a list in which null entries are ad rows. textAt gives null for them,
 * which ComicGridAdapter turns into the ad view type. Filling ads and handling taps both go to one
 * listener.
 */
package com.galrivik.vault.ui.adapter.comic

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.galrivik.vault.data.model.remote.ComicData

/** A comic grid; a null item is a native ad row. */
class ComicClassAdapter(context: Context) : ComicGridAdapter(context) {

    var list: MutableList<ComicData?> = mutableListOf()
    private var listener: OnItemClickListener? = null

    fun setData(list: MutableList<ComicData?>) {
        this.list = list
    }

    fun addData(list: MutableList<ComicData?>) {
        this.list.addAll(list)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount() = list.size

    /**
     * A comic with no name yields an empty string, not null, so it still renders as a text cell.
     */
    override fun textAt(position: Int) = list[position]?.let { it.name.orEmpty() }

    override fun addAds(container: ViewGroup) {
        listener?.addAdsView(container)
    }

    override fun onClick(view: View, position: Int) {
        listener?.onItemClick(view, position)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
        fun addAdsView(adsView: ViewGroup)
    }
}
