/*
 * Orders joint member packages by ascending sort value; a null sort counts as Int.MAX_VALUE, so
 * those packages come last.
 */
package com.galrivik.vault.ui.fragment.vip

import com.galrivik.vault.data.model.remote.JointMemberPackageData

import kotlin.comparisons.compareValues

class JointMemberPackageSortComparator : Comparator<JointMemberPackageData> {
    override fun compare(first: JointMemberPackageData, second: JointMemberPackageData): Int {
        return compareValues(first.sort ?: Int.MAX_VALUE, second.sort ?: Int.MAX_VALUE)
    }
}
