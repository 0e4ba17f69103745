/*
 * Base for the barrage option grids. It builds each cell in code as a plain centred TextView and
 * leaves drawing and click handling to the subclasses. Each cell is bound with its option value,
 * and a click reports the cell's adapter position.
 */
package com.galrivik.vault.ui.adapter.comic

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A grid of barrage options (colours or styles); show() draws option n into its cell. */
abstract class BulletOptionAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var list: List<Int> = emptyList()

    fun setData(list: MutableList<Int>) {
        this.list = list
    }

    abstract fun show(cell: TextView, option: Int)

    abstract fun onClick(view: View, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(context).apply {
            gravity = Gravity.CENTER
            minHeight = 96
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        show(holder.itemView as TextView, list[position])
        // bindingAdapterPosition is read at click time, so it reflects any moves since binding,
        // and it can be RecyclerView.NO_POSITION once the holder has been removed.
        holder.itemView.setOnClickListener { onClick(it, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = list.size
}
