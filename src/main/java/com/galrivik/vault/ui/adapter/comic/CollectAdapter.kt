/*
 * Lists favourite comics with cover and name, in two modes switched by the select flag. In normal
 * mode a tap goes to the listener. In select mode a tap flips the item's own select field and
 * rebinds the row so the checkbox follows. The list is public and mutable, so callers change it
 * directly and must keep the data and notifications in step, since addList and removeItem do only
 * one of the two.
 */
package com.galrivik.vault.ui.adapter.comic

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.common.utils.GlideUtil
import com.galrivik.vault.data.model.remote.CollectItem
import com.galrivik.vault.databinding.ItemComicBinding

/** Favourite comics; in select mode a tap marks an item instead of opening it. */
class CollectAdapter(private val context: Context) : RecyclerView.Adapter<CollectAdapter.Holder>() {

    var list: MutableList<CollectItem> = mutableListOf()
    /**
     * Changing this flag does not rebind rows, so a caller must refresh the adapter before the
     * checkboxes show or hide.
     */
    var select = false
    var onItemClickListener: OnItemClickListener? = null

    fun addList(more: List<CollectItem>) {
        list.addAll(more)
    }

    /** The item at position was already taken out of list. */
    fun removeItem(position: Int) = notifyItemRemoved(position)

    class Holder(val views: ItemComicBinding) : RecyclerView.ViewHolder(views.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemComicBinding.inflate(android.view.LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.views.name.text = item.name
        GlideUtil.loadImage(context, item.cover, holder.views.cover)
        holder.views.check.visibility = if (select) View.VISIBLE else View.GONE
        holder.views.check.isChecked = item.select
        holder.itemView.setOnClickListener {
            if (select) {
                item.select = !item.select
                notifyItemChanged(position)
            } else {
                onItemClickListener?.onItemClick(it, position)
            }
        }
    }

    override fun getItemCount() = list.size

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
