/*
 * Base for comic grids that mix text cells with ad rows, chosen per position by whether textAt
 * returns null. Views are made in code: type 0 is a padded, centred TextView, and type 1 is an
 * empty FrameLayout that subclasses fill through addAds.
 */
package com.galrivik.vault.ui.adapter.comic

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Comic cells showing a text, and full-width rows that hold a native ad (textAt answers null). */
abstract class ComicGridAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun textAt(position: Int): String?

    /** Fills an empty ad row. */
    open fun addAds(container: ViewGroup) {}

    open fun onClick(view: View, position: Int) {}

    /**
     * Type 1 marks an ad row, and both onCreateViewHolder and onBindViewHolder cast the view
     * according to this choice.
     */
    override fun getItemViewType(position: Int) = if (textAt(position) == null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == 1) FrameLayout(context) else TextView(context).apply {
            gravity = Gravity.CENTER
            minHeight = 160
            setPadding(16, 16, 16, 16)
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val text = textAt(position)
        // An ad row is filled only while it is empty, so a recycled ad holder keeps its old ad
        // instead of getting a second one.
        if (text != null) (view as TextView).text = text else if ((view as ViewGroup).childCount == 0) addAds(view)
        view.setOnClickListener { onClick(it, holder.bindingAdapterPosition) }
    }
}
