/*
 * Lists VIPCenterListData entries as plain name rows and falls back to a numbered 漫外福利 label when
 * an entry has no title. setData replaces the list without notifying the adapter.
 */
package com.galrivik.vault.ui.adapter.vip

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.data.model.remote.VIPCenterListData
import com.galrivik.vault.databinding.ItemNameBinding

/** 漫外福利 rows; a row without a title shows its number. */
class ComicOutAdapter(private val context: Context) : RecyclerView.Adapter<ComicOutAdapter.Holder>() {

    class Holder(val binding: ItemNameBinding) : RecyclerView.ViewHolder(binding.root)

    private var list: List<VIPCenterListData> = emptyList()

    fun setData(list: List<VIPCenterListData>) {
        this.list = list
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemNameBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The number is 1-based: an untitled third row reads "漫外福利 3".
        holder.binding.name.text = list[position].title ?: "漫外福利 ${position + 1}"
    }
}
