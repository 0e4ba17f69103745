package com.galrivik.vault.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 弹幕: the barrage lines of a chapter in lineCount rows, drifting right to left; alpha, text size
 * (sp) and speed (1 slow .. 10 fast) are the reader's settings.
 */
class BarrageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var lines: List<String> = emptyList()
    var lineCount = 3
        private set
    var textSizeSp = 14
        private set
    var speed = 5
        private set

    init {
        orientation = VERTICAL
    }

    fun setBarrages(barrages: List<String>) {
        lines = barrages
        layoutRows()
    }

    fun setBarrageAlpha(alpha: Float) {
        this.alpha = alpha
    }

    fun setTextSize(size: Int) {
        textSizeSp = size
        layoutRows()
    }

    fun setLineCount(count: Int) {
        lineCount = count
        layoutRows()
    }

    fun setSpeed(speed: Int) {
        this.speed = speed
        layoutRows()
    }

    /** Row i shows every lineCount-th barrage line starting at i, crossing the width in 12 s / speed. */
    private fun layoutRows() {
        removeAllViews()
        for (row in 0 until minOf(lineCount, lines.size)) {
            val rowText = lines.filterIndexed { i, _ -> i % lineCount == row }.joinToString("    ")
            val text = TextView(context).apply {
                text = rowText
                setTextColor(Color.WHITE)
                setShadowLayer(2f, 1f, 1f, Color.BLACK)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat())
                maxLines = 1
            }
            addView(text)
            text.post {
                text.translationX = width.toFloat()
                text.animate().translationX(-text.width.toFloat()).setDuration(12_000L / speed.coerceIn(1, 10)).start()
            }
        }
    }
}
