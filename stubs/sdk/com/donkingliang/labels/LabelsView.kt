// Stand-in for the LabelsView library (not served by any registry): the members the app calls.
// Labels are laid out in wrapping rows; rows past maxLines (0 = no limit) are not shown.
package com.donkingliang.labels

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children

class LabelsView(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    fun interface LabelTextProvider<T> {
        fun getLabelText(label: TextView, position: Int, data: T): CharSequence
    }

    private val gap = (8 * resources.displayMetrics.density).toInt()

    var maxLines = 0
        set(value) {
            field = value
            requestLayout()
        }

    fun <T> setLabels(labels: List<T>, provider: LabelTextProvider<T>) {
        removeAllViews()
        labels.forEachIndexed { i, data ->
            val label = TextView(context)
            label.setPadding(gap * 2, gap / 2, gap * 2, gap / 2)
            label.setBackgroundColor(0xFFF0F0F0.toInt())
            addView(label)
            label.text = provider.getLabelText(label, i, data)
        }
    }

    /** Lays the labels out in rows within width; place(label, left, top) for each shown label. Answers the height. */
    private fun rows(width: Int, place: (TextView, Int, Int) -> Unit): Int {
        var x = 0
        var y = 0
        var row = 1
        var rowHeight = 0
        for (label in children) {
            if (x > 0 && x + label.measuredWidth > width) {
                if (row == maxLines) break
                row++
                x = 0
                y += rowHeight + gap
                rowHeight = 0
            }
            place(label as TextView, x, y)
            x += label.measuredWidth + gap
            rowHeight = maxOf(rowHeight, label.measuredHeight)
        }
        return y + rowHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, rows(width - paddingLeft - paddingRight) { _, _, _ -> } + paddingTop + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        children.forEach { it.layout(0, 0, 0, 0) }
        rows(r - l - paddingLeft - paddingRight) { label, x, y ->
            label.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + label.measuredWidth, paddingTop + y + label.measuredHeight)
        }
    }
}
