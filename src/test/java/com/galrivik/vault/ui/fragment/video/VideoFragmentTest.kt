/*
 * Exercises the video tab's pager of VideoPlayFragment pages against the test server, with a user
 * signed in before each test. videoTab builds the main activity and waits until three pages exist.
 * select moves the pager and lays out again, so the chosen page's VideoView can be checked through
 * its Robolectric shadow. The tests check that only the selected page plays, that a player error
 * sends an anomaly report with the video and chapter ids, that completion advances the pager, and
 * that reaching the last page appends the next three episodes once while a refresh replaces the
 * list.
 */
package com.galrivik.vault.ui.fragment.video

import com.galrivik.vault.TestServer
import com.galrivik.vault.databinding.FragmentVideoPlayBinding
import com.galrivik.vault.layOut
import com.galrivik.vault.loadServerConfig
import com.galrivik.vault.signIn
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView.PAUSE
import org.robolectric.shadows.ShadowVideoView.START

@RunWith(RobolectricTestRunner::class)
class VideoFragmentTest {

    /**
     * Id of the user signed in for this test; it picks this test's reports out of the server's
     * anomaly list, which all tests share.
     */
    private lateinit var userId: String

    @Before
    fun setUp() {
        loadServerConfig()
        userId = signIn().id
    }

    /** The video tab of the main screen, with its first pages laid out. */
    private fun videoTab(): VideoFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.goNativeTab("video")
        val tab = main.currentFragment as VideoFragment
        waitUntil { tab.fragments.size == 3 }
        main.layOut()
        return tab
    }

    /**
     * Pages are read from fragments by index and cast, so an index past the loaded pages throws.
     */
    private fun VideoFragment.page(i: Int) = fragments[i] as VideoPlayFragment

    /**
     * The player is found by binding the page's existing view, so the page must already have
     * created its view.
     */
    private fun VideoFragment.player(i: Int) =
        shadowOf(FragmentVideoPlayBinding.bind(page(i).requireView()).videoView)

    /** Selects page i as a swipe would, and lays it out. */
    private fun VideoFragment.select(i: Int) {
        binding.viewPager.currentItem = i
        waitUntil { true }
        requireActivity().layOut()
    }

    /**
     * Chapter ids in pager order; a page without a bean gives null.
     */
    private fun VideoFragment.chapters() = fragments.map { (it as VideoPlayFragment).videoBean?.chapterId }

    @Test
    fun aSelectedPagePlaysItsNeighboursPauseAndAnErrorIsReportedWithItsIds() {
        val tab = videoTab()
        assertEquals(START, tab.player(0).currentVideoState)
        // The stream URL is base_url plus video/<chapterId>.mp4, here chapter 201001.
        assertEquals(tab.getString(com.galrivik.vault.R.string.base_url) + "video/201001.mp4", tab.player(0).videoURIString)
        tab.select(1)
        assertEquals(START, tab.player(1).currentVideoState)
        assertEquals(PAUSE, tab.player(0).currentVideoState)

        // Calls the error listener directly with what=1 and extra=0, as a failed playback would.
        tab.player(1).onErrorListener.onError(null, 1, 0)
        // The shared anomaly list is read under its own lock and filtered to this test's user.
        val reports = { synchronized(TestServer.server.anomalies) { TestServer.server.anomalies.filter { it["userId"]?.asString == userId } } }
        waitUntil { reports().isNotEmpty() }
        // single() also checks that the error was reported only once.
        val report = reports().single()
        assertEquals(listOf("201", "201002", "视频"), listOf("videoId", "chapterId", "type").map { report[it].asString })

        // Completing page 1 moves the pager on to page 2, the next episode.
        tab.player(1).onCompletionListener.onCompletion(null)
        assertEquals(2, tab.binding.viewPager.currentItem)
    }

    @Test
    fun eachLastPageAppendsTheNextEpisodesOnceAndRefreshStartsOver() {
        val tab = videoTab()
        tab.select(2)
        // Selecting the third of three pages loads one more batch of three, giving six, while the
        // pager stays on page 2.
        waitUntil { tab.fragments.size == 6 }
        // Episodes run on across series: the three chapters of 201 are followed by those of 202.
        assertEquals(listOf("201001", "201002", "201003", "201004", "202001", "202002"), tab.chapters())
        assertEquals(2, tab.binding.viewPager.currentItem)
        tab.select(5)
        waitUntil { tab.fragments.size >= 9 }
        // The pause gives any repeated load time to append. A second batch would lengthen the list
        // past nine and fail the check on what follows index 6.
        Thread.sleep(300)
        waitUntil { true }
        assertEquals(listOf("202003", "203001", "203002"), tab.chapters().drop(6))

        tab.select(0)
        // Refresh drops the loaded pages and starts over with three chapters that continue after
        // 203002, not from 201001.
        tab.binding.refreshLayout.autoRefresh()
        waitUntil { tab.fragments.size == 3 }
        assertEquals(listOf("203003", "204001", "204002"), tab.chapters())
        // The new first page needs a layout pass before its player reports START.
        tab.requireActivity().layOut()
        assertEquals(START, tab.player(0).currentVideoState)
    }
}
