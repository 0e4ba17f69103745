/*
 * Paints each barrage option as a solid colour swatch and forwards taps to a listener.
 */
package com.galrivik.vault.ui.adapter.comic

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

/** The barrage colours, one swatch each. */
class BulletColorAdapter(context: Context) : BulletOptionAdapter(context) {

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * The option wraps around the colour count, so option 7 gives 7 % 6 = 1, which is red.
     */
    override fun show(cell: TextView, option: Int) = cell.setBackgroundColor(COLORS[option % COLORS.size])

    override fun onClick(view: View, position: Int) {
        listener?.onItemClick(view, position)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    companion object {
        /**
         * The order of these entries sets which colour each option number maps to.
         */
        val COLORS = intArrayOf(Color.WHITE, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.MAGENTA)
    }
}
