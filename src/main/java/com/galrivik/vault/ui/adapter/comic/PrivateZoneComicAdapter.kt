/*
 * Lists private-zone comics as name rows and passes the tapped item to a Kotlin function listener.
 * setData only swaps the list, so the caller notifies the adapter afterwards.
 */
package com.galrivik.vault.ui.adapter.comic

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.data.model.remote.PrivateZoneComicData
import com.galrivik.vault.databinding.ItemNameBinding

/** The private-zone comics, a row each. */
class PrivateZoneComicAdapter(private val context: Context) : RecyclerView.Adapter<PrivateZoneComicAdapter.Holder>() {

    class Holder(val binding: ItemNameBinding) : RecyclerView.ViewHolder(binding.root)

    private var list: List<PrivateZoneComicData> = emptyList()
    /**
     * Null until set, and because of the safe call, taps before then do nothing.
     */
    private var listener: ((PrivateZoneComicData) -> Unit)? = null

    fun setData(list: List<PrivateZoneComicData>) {
        this.list = list
    }

    fun setOnItemClickListener(listener: (PrivateZoneComicData) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemNameBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.binding.name.text = item.name
        // The item is captured when the row is bound, so the callback gets the object that row was
        // showing.
        holder.binding.root.setOnClickListener { listener?.invoke(item) }
    }
}
