/*
 * Orders banners from highest to lowest sortWeight by passing o2 before o1 to compareValues.
 */
package com.galrivik.vault.ui.fragment.comic

import com.galrivik.vault.data.model.remote.BannerData

import java.util.Comparator

import kotlin.comparisons.compareValues

class BannerSortWeightComparator : Comparator<BannerData> {
    override fun compare(o1: BannerData, o2: BannerData): Int {
        return compareValues(o2.sortWeight, o1.sortWeight)
    }
}
