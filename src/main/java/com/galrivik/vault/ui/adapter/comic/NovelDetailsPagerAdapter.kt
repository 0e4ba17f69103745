/*
 * Pages a ViewPager2 through a list of ComicRankingFragment instances, handing back the stored
 * fragments both to the pager and through getItem.
 */
package com.galrivik.vault.ui.adapter.comic

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.galrivik.vault.ui.fragment.comic.ComicRankingFragment

/** The ranking pages, one fragment each. */
class NovelDetailsPagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val fragments: MutableList<ComicRankingFragment>
) : FragmentStateAdapter(fm, lifecycle) {

    /**
     * Returns the ComicRankingFragment type, whereas createFragment returns a plain Fragment.
     */
    fun getItem(position: Int) = fragments[position]

    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemCount() = fragments.size
}
