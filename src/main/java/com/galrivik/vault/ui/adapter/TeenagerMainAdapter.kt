/*
 * Shows teen-mode groups, each as a header with a "more" button and one nested row per item,
 * inflated straight into the group's container. One listener receives both kinds of tap: more()
 * gets the group, and onItemClick gets the group position, item index, group and item. setData
 * does not notify, so callers refresh the adapter themselves.
 */
package com.galrivik.vault.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.data.model.remote.TeenagerItem
import com.galrivik.vault.data.model.remote.TeenagerMainData
import com.galrivik.vault.databinding.ItemNameBinding
import com.galrivik.vault.databinding.ItemTeenagerMainBinding

/** The teen-mode groups: a name with "more", then a row per comic. */
class TeenagerMainAdapter(private val context: Context) : RecyclerView.Adapter<TeenagerMainAdapter.Holder>() {

    class Holder(val binding: ItemTeenagerMainBinding) : RecyclerView.ViewHolder(binding.root)

    private var list: List<TeenagerMainData> = emptyList()
    private var listener: OnItemClickListener? = null

    fun setData(list: List<TeenagerMainData>) {
        this.list = list
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemTeenagerMainBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val group = list[position]
        holder.binding.name.text = group.name
        holder.binding.more.setOnClickListener { listener?.more(group) }
        // A recycled holder still holds the rows of the group it showed before, so clearing first
        // keeps rows from piling up. For example, a holder reused from a 3-item group for a 2-item
        // group ends with 2 rows, not 5.
        holder.binding.items.removeAllViews()
        group.list.orEmpty().forEachIndexed { index, item ->
            val row = ItemNameBinding.inflate(LayoutInflater.from(context), holder.binding.items, true)
            row.name.text = item.name
            row.root.setOnClickListener { listener?.onItemClick(it, position, index, group, item) }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, childPosition: Int, parent: TeenagerMainData?, child: TeenagerItem?)
        fun more(dataBean: TeenagerMainData?)
    }
}
