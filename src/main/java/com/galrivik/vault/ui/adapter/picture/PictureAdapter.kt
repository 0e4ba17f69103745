/*
 * Binds each PictureSetData in the public list to a cover cell labelled with its title and image
 * count. A tap passes the set to the constructor's callback. Callers fill list directly and notify
 * the adapter themselves.
 */
package com.galrivik.vault.ui.adapter.picture

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.common.utils.GlideUtil
import com.galrivik.vault.data.model.remote.PictureSetData
import com.galrivik.vault.databinding.ItemVideoCoverBinding

/** Picture sets: cover, title and number of images; a click opens the set. */
class PictureAdapter(private val onClick: (PictureSetData) -> Unit) : RecyclerView.Adapter<PictureAdapter.Holder>() {

    class Holder(val views: ItemVideoCoverBinding) : RecyclerView.ViewHolder(views.root)

    val list = mutableListOf<PictureSetData>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemVideoCoverBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        /**
         * A set titled "A" with count 12 reads "A（12张）".
         */
        holder.views.name.text = "${item.title}（${item.count}张）"
        GlideUtil.loadImage(holder.itemView.context, item.cover, holder.views.cover)
        /**
         * Captures the item, not the position, so the tap opens the set that was bound to this
         * cell.
         */
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = list.size
}
