/*
 * Lists recommended comics with cover and name, reusing CollectAdapter's holder and item layout
 * without select mode. A tap passes the position and the comic to the listener.
 */
package com.galrivik.vault.ui.adapter.comic

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.common.utils.GlideUtil
import com.galrivik.vault.data.model.remote.ComicData
import com.galrivik.vault.databinding.ItemComicBinding

/** Recommended comics. */
class ComicContentAdapter(private val context: Context) : RecyclerView.Adapter<CollectAdapter.Holder>() {

    /**
     * Assigning a new list does not notify, so callers refresh the adapter afterwards.
     */
    var list: List<ComicData> = emptyList()
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CollectAdapter.Holder(ItemComicBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: CollectAdapter.Holder, position: Int) {
        val bean = list[position]
        holder.views.name.text = bean.name
        GlideUtil.loadImage(context, bean.cover, holder.views.cover)
        // The comic is captured at bind time, so a tap reports the comic that row was showing.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, position, bean) }
    }

    override fun getItemCount() = list.size

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, bean: ComicData?)
    }
}
