/*
 * Checks the home tab's girls page inside a real MainActivity: the comic feed with its inline ad
 * row, the weighted banners and the night-comic dialog chain. girlsPage digs the page out of the
 * home fragment's child fragment manager once its feed has items. Each test then clicks views and
 * reads the started activity, the ad events, the behaviour log or the dialog shown next.
 */
package com.galrivik.vault.ui.fragment.comic

import android.widget.FrameLayout
import com.galrivik.vault.adEventsOf
import com.galrivik.vault.behaviorsOf
import com.galrivik.vault.clickItem
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.databinding.DialogNightComicBinding
import com.galrivik.vault.layOut
import com.galrivik.vault.loadServerConfig
import com.galrivik.vault.shown
import com.galrivik.vault.signIn
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.comic.ComicClassActivity
import com.galrivik.vault.ui.activity.comic.ComicDetailsActivity
import com.galrivik.vault.ui.dialog.new_dialog.NightComic1Dialog
import com.galrivik.vault.ui.dialog.new_dialog.NightComic2Dialog
import com.galrivik.vault.ui.dialog.new_dialog.NightComicNewDialog
import com.galrivik.vault.views
import com.galrivik.vault.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ComicLabelFragmentTest {

    @Before
    fun setUp() {
        loadServerConfig()
        signIn()
    }

    /** The main screen's home tab, on its girls' page with the feed loaded. */
    private fun girlsPage(): Pair<MainActivity, ComicLabelFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The page lives in a child fragment manager, so every top-level fragment's children are
        // searched. It is also not ready until its view exists.
        waitUntil { main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is ComicLabelFragment && it.view != null } }
        val page = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it is ComicLabelFragment } as ComicLabelFragment
        waitUntil { (page.binding.recyclerView.adapter?.itemCount ?: 0) > 0 }
        // The layout pass binds the rows that the tests look up by position.
        main.layOut()
        return main to page
    }

    @Test
    fun theFeedHasAnAdRowAfterSixComicsThatOpensNothingAndBannersJumpByWeight() {
        val (main, page) = girlsPage()
        val feed = page.binding.recyclerView
        // More than 7 items guarantees that position 6 exists and that comics follow it.
        assertTrue(feed.adapter!!.itemCount > 7)
        waitUntil { adEventsOf("feed_girl").any { it["type"].asString == "show" } }
        // Position 6 is a FrameLayout that holds an ad view, and clicking it must start no
        // activity.
        assertTrue((feed.findViewHolderForAdapterPosition(6)!!.itemView as FrameLayout).childCount > 0)
        feed.clickItem(6)
        assertNull(shadowOf(main).nextStartedActivity)
        feed.clickItem(0)
        val details = shadowOf(main).nextStartedActivity
        assertEquals(ComicDetailsActivity::class.java.name, details.component?.className)

        // banners sorted by weight: 分类 (9), 星海旅人 (5), 活动 (1)
        waitUntil { page.childFragmentManager.fragments.count { it is BannerFragment && it.view != null } > 0 }
        // Takes the first BannerFragment in the manager and checks that a tap on it opens the
        // class screen and logs a banner behaviour.
        val first = page.childFragmentManager.fragments.first { it is BannerFragment } as BannerFragment
        first.binding.img.performClick()
        assertEquals(ComicClassActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        waitUntil { behaviorsOf(BehaviorTrigger.COMIC_HOME_BANNER.value).isNotEmpty() }
    }

    @Test
    fun theNightComicRewardLeadsToTheMemberOffer() {
        val (main, page) = girlsPage()
        // Called directly, so the reward chain starts without a real night-time trigger.
        page.showNightComicRewardAd()
        shown<NightComic1Dialog>().views(DialogNightComicBinding::bind).btn.performClick()
        shown<NightComic2Dialog>().views(DialogNightComicBinding::bind).btn.performClick()
        // The second dialog's button sets the static goVip flag and restarts MainActivity.
        assertTrue(MainActivity.goVip)
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun theNightReservationLogsItsClickAndLeadsToTheReward() {
        val (_, page) = girlsPage()
        // Builds and shows the reservation dialog by hand, with a listener bound to this page. Its
        // button must log the reservation click and lead to the first reward dialog.
        NightComicNewDialog(page.requireContext(), NightComicNewDialogListener(page)).apply { show() }
            .views(DialogNightComicBinding::bind).btn.performClick()
        waitUntil { behaviorsOf(BehaviorTrigger.CLICK_NIGHT_RESERVE.value).isNotEmpty() }
        shown<NightComic1Dialog>()
    }
}
