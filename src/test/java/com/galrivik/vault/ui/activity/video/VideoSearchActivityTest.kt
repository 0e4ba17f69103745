/*
 * Drives the video search screen the way a user does: it types a keyword, taps search and waits on
 * the result list, the background image and the toasts. The same screen is searched four times in
 * a row, so each step checks what the previous one changed. The last search goes on through the
 * details screen to the player, following one result from the grid to a playable address.
 */
package com.galrivik.vault.ui.activity.video

import androidx.recyclerview.widget.GridLayoutManager
import com.galrivik.vault.R
import com.galrivik.vault.clickItem
import com.galrivik.vault.databinding.FragmentVideoPlayBinding
import com.galrivik.vault.loadServerConfig
import com.galrivik.vault.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoSearchActivityTest {

    @Test
    fun oneCharacterIsRefusedResultsFillAGridNoResultShowsTheEmptyImageAndAnItemOpensItsDetails() {
        // Runs before the screen is built, so every search in this test goes to the configured
        // test server.
        loadServerConfig()
        val screen = Robolectric.buildActivity(VideoSearchActivity::class.java).setup().get()
        val results = screen.binding.recyclerView
        // Mirrors a user's input: it replaces the whole field and presses the search button, so
        // each call starts from an empty box.
        fun search(key: String) {
            screen.binding.searchEt.setText(key)
            screen.binding.search.performClick()
        }
        // The text is three characters long but only one of them is not a space, so this refusal
        // shows that the length check counts the trimmed keyword.
        search(" 人 ")
        waitUntil { ShadowToast.getTextOfLatestToast() == "请输入至少两个关键字" }

        search("人生")
        waitUntil { results.adapter!!.itemCount == 2 }
        assertEquals(3, (results.layoutManager as GridLayoutManager).spanCount)
        // With results on screen the background image is cleared, and the next search checks the
        // opposite case.
        assertNull(screen.binding.bgImg.drawable)

        search("不存在的视频")
        waitUntil { results.adapter!!.itemCount == 0 }
        assertEquals(R.drawable.ic_empty, shadowOf(screen.binding.bgImg.drawable).createdFromResId)

        // Searching again restores the two results, so the click below hits a filled grid rather
        // than the empty one.
        search("人生")
        waitUntil { results.adapter!!.itemCount == 2 }
        results.clickItem(1)
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals("204", opened.getStringExtra("videoId"))
        val details = Robolectric.buildActivity(VideoDetailsActivity::class.java, opened).setup().get()
        // Chapters and intro arrive separately, so the wait covers both before the title and
        // chapter list are checked.
        waitUntil { details.binding.chapterList.adapter!!.itemCount == 2 && details.binding.intro.text.isNotEmpty() }
        assertEquals("人生第二次", details.binding.topView.title.text)
        details.binding.chapterList.clickItem(1)
        val player = FragmentVideoPlayBinding.bind(details.supportFragmentManager.fragments.last().requireView())
        // The player address is expected to be the base_url resource followed by a relative path,
        // so a change to that resource moves the address with it.
        assertEquals(details.getString(R.string.base_url) + "video/204002.mp4", shadowOf(player.videoView).videoURIString)
    }
}
