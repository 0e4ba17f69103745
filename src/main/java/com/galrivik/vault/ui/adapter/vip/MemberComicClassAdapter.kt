/*
 * Puts an ad row after every six comics. Positions 6, 13, 20 and so on are ad slots, and each
 * other position maps back to a list index by subtracting the ads before it. The listener gets
 * taps, with the comic or null, and fills the ad containers.
 */
package com.galrivik.vault.ui.adapter.vip

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.galrivik.vault.data.model.remote.MemberComicListData
import com.galrivik.vault.ui.adapter.comic.ComicGridAdapter

/** Member comics in a grid with a native ad row after every six. */
class MemberComicClassAdapter(context: Context) : ComicGridAdapter(context) {

    var list: MutableList<MemberComicListData> = mutableListOf()
    private var listener: OnItemClickListener? = null

    fun setData(list: MutableList<MemberComicListData>) {
        this.list = list
    }

    /**
     * Appends into the held list, which after setData is the caller's own list.
     */
    fun addData(list: MutableList<MemberComicListData>) {
        this.list.addAll(list)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Zero-based ad slots: (6+1)%7 is 0, so 6 and 13 are ads, while 0–5 and 7–12 are comics.
     */
    private fun isAd(position: Int) = (position + 1) % 7 == 0

    /**
     * Position 8 has (8+1)/7 = 1 ad before it, so it shows list[7].
     */
    private fun itemAt(position: Int) = if (isAd(position)) null else list[position - (position + 1) / 7]

    /**
     * One extra row per full six comics: 12 comics give 14 rows, 13 give 15 and 5 give 5.
     */
    override fun getItemCount() = list.size + list.size / 6

    override fun textAt(position: Int) = itemAt(position)?.let { it.comicName.orEmpty() }

    override fun addAds(container: ViewGroup) {
        listener?.addAdsView(container)
    }

    override fun onClick(view: View, position: Int) {
        listener?.onItemClick(view, position, itemAt(position))
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, bean: MemberComicListData?)
        fun addAdsView(adsView: ViewGroup)
    }
}
