/*
 * Shows VideoItem search results as cover-and-name cells. Each tap passes its view, bind-time
 * position and item to an optional lambda. The list is held by reference, read back through
 * getDataBean and replaced by setData, which does not notify the adapter.
 */
package com.galrivik.vault.ui.adapter.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.common.utils.GlideUtil
import com.galrivik.vault.data.model.remote.VideoItem
import com.galrivik.vault.databinding.ItemVideoCoverBinding

/** Search results: cover and name; a click hands over the item. */
class VideoSearchAdapter(private val context: Context) : RecyclerView.Adapter<VideoSearchAdapter.Holder>() {

    class Holder(val views: ItemVideoCoverBinding) : RecyclerView.ViewHolder(views.root)

    private var list: List<VideoItem>? = null
    private var onItemClick: ((View?, Int, VideoItem?) -> Unit)? = null

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    fun setData(data: List<VideoItem>?) {
        list = data
    }

    fun getDataBean(): List<VideoItem>? = list

    fun setOnItemClickListener(listener: (View?, Int, VideoItem?) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemVideoCoverBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list?.get(position)
        holder.views.name.text = item?.name
        GlideUtil.loadImage(context, item?.cover, holder.views.cover)
        // Sends the position captured at bind together with the item bound there.
        holder.itemView.setOnClickListener { onItemClick?.invoke(it, position, item) }
    }

    /**
     * Stays 0 until setData gives a non-null list.
     */
    override fun getItemCount() = list?.size ?: 0
}
