/*
 * Two list adapters that build their views in code and share a generic holder. ChapterAdapter
 * shows chapter names with a lock marker and hands the tapped ChapterData to its callback.
 * PageAdapter shows each string as a full-width, bounds-adjusted image loaded through GlideUtil.
 * Both expose a plain list that callers replace and then notify.
 */
package com.galrivik.vault.ui.adapter.comic

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.common.utils.GlideUtil
import com.galrivik.vault.data.model.remote.ChapterData

/**
 * Needed because RecyclerView.ViewHolder is abstract; the view type parameter is never read back.
 */
private class Holder<V : android.view.View>(val view: V) : RecyclerView.ViewHolder(view)

/** The chapters of a comic; locked ones are marked. */
class ChapterAdapter(private val onClick: (ChapterData) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var list: List<ChapterData> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(TextView(parent.context).apply { setPadding(32, 32, 32, 32) })

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chapter = list[position]
        (holder.itemView as TextView).text = chapter.chapterName + if (chapter.unlocked) "" else "  [未解锁]"
        holder.itemView.setOnClickListener { onClick(chapter) }
    }

    override fun getItemCount() = list.size
}

/** The pages of a chapter, top to bottom. */
class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var list: List<String> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(ImageView(parent.context).apply { adjustViewBounds = true; minimumHeight = 400 })

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val image = holder.itemView as ImageView
        image.contentDescription = list[position]
        GlideUtil.loadImage(image.context, list[position], image)
    }

    override fun getItemCount() = list.size
}
