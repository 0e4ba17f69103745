/*
 * Shows novel category sections, each with a background text, a name, a "more" button, one nested
 * row per novel and an ad slot. One listener receives section taps, novel taps (with section
 * position, novel index and id) and requests to fill each section's ad container. setData does not
 * notify, so the caller refreshes the adapter.
 */
package com.galrivik.vault.ui.adapter.novel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.data.model.remote.NovelHomeListData
import com.galrivik.vault.databinding.ItemNameBinding
import com.galrivik.vault.databinding.ItemNovelSectionBinding

/** Category sections of the novel tab: title, "more", the novels, and a row for a native ad. */
class NovelAdapter(private val context: Context) : RecyclerView.Adapter<NovelAdapter.Holder>() {

    private var list: List<NovelHomeListData> = emptyList()
    private var listener: OnItemClickListener? = null

    fun setData(data: MutableList<NovelHomeListData>) {
        list = data
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
    }

    class Holder(val views: ItemNovelSectionBinding) : RecyclerView.ViewHolder(views.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemNovelSectionBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val section = list[position]
        holder.views.bg.text = section.bg
        holder.views.name.text = section.name
        holder.views.more.setOnClickListener { listener?.onClassClick(it, holder.bindingAdapterPosition) }
        /**
         * Rows are inflated into the recycled section, so the old rows are removed first to keep
         * them from adding up.
         */
        holder.views.books.removeAllViews()
        section.classification.orEmpty().forEachIndexed { i, novel ->
            val row = ItemNameBinding.inflate(LayoutInflater.from(context), holder.views.books, true).root
            row.text = novel.name
            row.setOnClickListener { listener?.onItemClick(it, holder.bindingAdapterPosition, i, novel.id) }
        }
        /**
         * The ad container is emptied on every bind and the listener is asked again with the
         * section position, so each bind can place a fresh ad.
         */
        holder.views.adsView.removeAllViews()
        listener?.addAdsView(holder.views.adsView, position)
    }

    override fun getItemCount() = list.size

    interface OnItemClickListener {
        fun onItemClick(view: View, groupPosition: Int, position: Int, id: String)
        fun onClassClick(view: View, position: Int)
        fun addAdsView(adsView: ViewGroup, position: Int)
    }
}
