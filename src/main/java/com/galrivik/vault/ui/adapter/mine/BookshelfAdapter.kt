/*
 * Lists watch-history comics page by page, keeping every loaded item in one ShelfPage. setData
 * replaces it with a first page, addData builds a new ShelfPage that joins the old and new items,
 * and getDataBean exposes the merged result. None of these notify, so callers refresh the adapter.
 */
package com.galrivik.vault.ui.adapter.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.common.utils.GlideUtil
import com.galrivik.vault.data.model.remote.ComicBookshelfItem
import com.galrivik.vault.data.model.remote.ShelfPage
import com.galrivik.vault.databinding.ItemComicBinding
import com.galrivik.vault.ui.adapter.comic.CollectAdapter

/** The watch history, page after page. */
class BookshelfAdapter(private val context: Context) : RecyclerView.Adapter<CollectAdapter.Holder>() {

    private var data: ShelfPage? = null
    private var listener: OnItemClickListener? = null

    fun setData(page: ShelfPage) {
        data = page
    }

    fun addData(page: ShelfPage) {
        // Null lists count as empty, so appending a page of 3 items to nothing gives 3, and
        // appending 3 to 10 gives 13.
        data = ShelfPage(data?.list.orEmpty() + page.list.orEmpty())
    }

    fun getDataBean() = data

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CollectAdapter.Holder(ItemComicBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: CollectAdapter.Holder, position: Int) {
        val bean = data?.list?.get(position)
        holder.views.name.text = bean?.name
        GlideUtil.loadImage(context, bean?.cover, holder.views.cover)
        holder.itemView.setOnClickListener { listener?.onItemClick(it, position, bean) }
    }

    /**
     * Before any data is set, the count is 0 rather than an error.
     */
    override fun getItemCount() = data?.list?.size ?: 0

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, bean: ComicBookshelfItem?)
    }
}
