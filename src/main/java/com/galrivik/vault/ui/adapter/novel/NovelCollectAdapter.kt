/*
 * Shows favourite novels as name-and-cover cells. In select mode a tap flips that item's own
 * select flag; in normal mode the tap goes to the listener. The list, the mode and the listener
 * are set from outside, and none of the setters notify the adapter, so the caller refreshes
 * afterwards. The click handler reads the mode when the tap happens, but the checkbox only shows
 * or hides after a rebind.
 */
package com.galrivik.vault.ui.adapter.novel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.common.utils.GlideUtil
import com.galrivik.vault.data.model.remote.NovelData
import com.galrivik.vault.databinding.ItemComicBinding

/** Favourite novels; in select mode a tap marks an item instead of opening it. */
class NovelCollectAdapter(private val context: Context) : RecyclerView.Adapter<NovelCollectAdapter.Holder>() {

    var dataBean: MutableList<NovelData>? = null
    private var select = false
    private var listener: OnItemClickListener? = null

    fun setData(list: MutableList<NovelData>) {
        dataBean = list
    }

    fun addData(list: List<NovelData>) {
        // Appends to the held list. If no list was set yet, it copies the items into a new mutable
        // list and starts from that.
        dataBean?.addAll(list) ?: setData(list.toMutableList())
    }

    fun setSelect(select: Boolean) {
        this.select = select
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
    }

    class Holder(val views: ItemComicBinding) : RecyclerView.ViewHolder(views.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemComicBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * getItemCount is 0 while dataBean is null, so rows only exist once a list was set.
         */
        val item = dataBean!![position]
        holder.views.name.text = item.name
        GlideUtil.loadImage(context, item.picH, holder.views.cover)
        holder.views.check.visibility = if (select) View.VISIBLE else View.GONE
        holder.views.check.isChecked = item.select
        holder.itemView.setOnClickListener {
            if (select) {
                // The flag lives on the NovelData itself, so it survives view recycling and shows
                // again on any later bind.
                item.select = !item.select
                // Uses bindingAdapterPosition rather than the bind-time position, so the right row
                // is redrawn even if rows shifted since binding.
                notifyItemChanged(holder.bindingAdapterPosition)
            } else {
                listener?.onItemClick(it, holder.bindingAdapterPosition, item)
            }
        }
    }

    override fun getItemCount() = dataBean?.size ?: 0

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, bean: NovelData)
    }
}
