/*
 * Smooth scroller that takes 100/densityDpi milliseconds per pixel and, when scrolling vertically,
 * lines the target item's top up with the list's start.
 */
package com.galrivik.vault.ui.fragment.vip

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearSmoothScroller

class VipSmoothScroller internal constructor(context: Context?) : LinearSmoothScroller(context) {
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // For example, at 400 dpi each pixel takes 0.25 ms, so a 1000-pixel scroll takes about 250
        // ms.
        return 100f / displayMetrics.densityDpi // 调整为你需要的速度值
    }

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
