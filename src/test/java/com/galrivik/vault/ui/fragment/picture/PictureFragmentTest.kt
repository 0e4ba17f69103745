/*
 * Drives the picture tab of the main screen against the test server. It waits for the first page
 * of picture sets, then loads more until the list holds 12 and load-more refuses. It refreshes
 * back to one page, then taps the third set and checks the details screen that tap starts.
 */
package com.galrivik.vault.ui.fragment.picture

import com.galrivik.vault.clickItem
import com.galrivik.vault.layOut
import com.galrivik.vault.loadServerConfig
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.picture.PictureDetailsActivity
import com.galrivik.vault.waitUntil
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PictureFragmentTest {

    @Test
    fun pictureSetsComePageByPageAndASetShowsItsImages() {
        loadServerConfig()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.goNativeTab("youliao")
        val tab = main.currentFragment as PictureFragment
        val sets = tab.binding.recyclerView
        // The sets arrive after the request returns, so each step waits on a condition instead of
        // asserting at once.
        waitUntil { sets.adapter!!.itemCount == PictureFragment.PAGE_SIZE }
        main.layOut()
        tab.binding.refreshLayout.autoLoadMore()
        // Both conditions are needed: the list can reach 12 while the refresh layout is still
        // loading, and the next autoLoadMore is only judged once the state is back to None.
        waitUntil { sets.adapter!!.itemCount == 12 && tab.binding.refreshLayout.state == RefreshState.None }
        // autoLoadMore answers false here, which the test reads as the server having no sets past
        // 12.
        assertFalse("all sets shown: no more to load", tab.binding.refreshLayout.autoLoadMore())
        tab.binding.refreshLayout.autoRefresh()
        waitUntil { sets.adapter!!.itemCount == PictureFragment.PAGE_SIZE }

        // Position 2 is the third set, which the server gives id p3; the tap passes it to the
        // details activity as the mid extra.
        sets.clickItem(2)
        val opened = shadowOf(main).nextStartedActivity
        assertEquals("p3", opened.getStringExtra("mid"))
        // The details activity is built from the captured intent, so it receives the same mid
        // extra.
        val set = Robolectric.buildActivity(PictureDetailsActivity::class.java, opened).setup().get()
        waitUntil { set.binding.recyclerView.adapter!!.itemCount == 5 }
        assertEquals("古镇雨巷", set.binding.topView.title.text)
    }
}
