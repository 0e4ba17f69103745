/*
 * Lists teen-mode items as name rows and reports each tap, with the row's position and item, to
 * one listener.
 */
package com.galrivik.vault.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.data.model.remote.TeenagerItem
import com.galrivik.vault.databinding.ItemNameBinding

/** The comics of one teen-mode group, a row each. */
class TeenagerDetailsAdapter(private val context: Context) : RecyclerView.Adapter<TeenagerDetailsAdapter.Holder>() {

    class Holder(val binding: ItemNameBinding) : RecyclerView.ViewHolder(binding.root)

    private var list: List<TeenagerItem> = emptyList()
    private var listener: OnItemClickListener? = null

    fun setData(list: List<TeenagerItem>?) {
        // A null list counts as empty. No change notification is sent here, so the caller has to
        // notify the adapter after setting data.
        this.list = list.orEmpty()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemNameBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.binding.name.text = item.name
        // The listener is read when the click happens, so a listener set after binding still
        // receives taps.
        holder.binding.root.setOnClickListener { listener?.onItemClick(it, position, item) }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, dataBean: TeenagerItem?)
    }
}
