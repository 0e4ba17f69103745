/*
 * Labels each barrage style option with numbered text and forwards taps to a listener.
 */
package com.galrivik.vault.ui.adapter.comic

import android.content.Context
import android.view.View
import android.widget.TextView

/** The barrage styles, one labelled cell each. */
class BulletStyleAdapter(context: Context) : BulletOptionAdapter(context) {

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun show(cell: TextView, option: Int) {
        // The label counts from one, so option 0 shows number 1 and option 4 shows number 5.
        cell.text = "样式${option + 1}"
    }

    override fun onClick(view: View, position: Int) {
        listener?.onItemClick(view, position)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
