/*
 * Covers the comic favourites screen, the watch history screen and the bookshelf tab against the
 * shared test server. Data is set up the way a user would set it up, through collectAndRead on the
 * details screen, or by writing straight into the server's history map. Checks then go both ways:
 * on the screen's adapters and on TestServer.server's favourites, clicks and history, which are
 * keyed by the signed-in user's id.
 */
package com.galrivik.vault.ui.fragment.bookshelf

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import com.galrivik.vault.App
import com.galrivik.vault.TestServer
import com.galrivik.vault.clickItem
import com.galrivik.vault.databinding.DialogTipBinding
import com.galrivik.vault.dialog.TipDialog
import com.galrivik.vault.failing
import com.galrivik.vault.layOut
import com.galrivik.vault.loadServerConfig
import com.galrivik.vault.shown
import com.galrivik.vault.signIn
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.SdkActivity
import com.galrivik.vault.ui.activity.comic.ComicCollectActivity
import com.galrivik.vault.ui.activity.comic.ComicDetailsActivity
import com.galrivik.vault.ui.activity.mine.ComicBookshelfActivity
import com.galrivik.vault.ui.adapter.comic.CollectAdapter
import com.galrivik.vault.views
import com.galrivik.vault.waitUntil
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ComicShelvesTest {

    /**
     * The id returned by signIn, used as the key into the test server's per-user maps.
     */
    private lateinit var userId: String

    @Before
    fun setUp() {
        loadServerConfig()
        userId = signIn().id
    }

    /** Favourites comics from the details screen and reads a chapter of each, as a user does. */
    private fun collectAndRead(vararg ids: String) = ids.forEach { id ->
        val screen = Robolectric.buildActivity(ComicDetailsActivity::class.java, Intent(App.instance, ComicDetailsActivity::class.java).putExtra("id", id)).setup().get()
        // The chapter list must be loaded before the collect tap and the chapter click, or the
        // click would find no item.
        waitUntil { screen.binding.chapterList.adapter!!.itemCount > 0 }
        screen.binding.collect.performClick()
        screen.binding.chapterList.clickItem(0)
        // Both conditions are awaited, so every comic has been read and stored as a favourite
        // before the next one starts.
        waitUntil { screen.binding.pageList.adapter!!.itemCount > 0 && TestServer.server.favourites[userId]?.contains(id) == true }
    }

    @Test
    fun favouritesListEditSelectAllAndDelete() {
        collectAndRead("101", "102", "103")
        val screen = Robolectric.buildActivity(ComicCollectActivity::class.java).setup().get()
        val list = screen.binding.recyclerView
        // The suggestion list below must also be loaded, since the test clicks it at the end.
        waitUntil { list.adapter!!.itemCount == 3 && screen.binding.likeRecyclerView.adapter!!.itemCount > 0 }
        screen.layOut()
        // Only the first two rows are taken, the ones the layout has bound.
        val covers = (0..1).map { (list.findViewHolderForAdapterPosition(it) as CollectAdapter.Holder).views.cover }
        waitUntil { covers.all { it.drawable is BitmapDrawable } }
        // Two distinct covers show that each row uses its own comic's cover.
        assertNotEquals((list.adapter as CollectAdapter).list[0].cover, (list.adapter as CollectAdapter).list[1].cover)
        screen.binding.edit.performClick()
        // After select-all the label switches to the cancel wording, which the assertion reads
        // back.
        screen.binding.all.performClick()
        assertEquals("取消全选", screen.binding.selectAllTv.text)
        screen.binding.delete.performClick()
        // The left button of the tip dialog confirms the delete.
        shown<TipDialog>().views(DialogTipBinding::bind).left.performClick()
        waitUntil { list.adapter!!.itemCount == 0 }
        assertTrue(TestServer.server.favourites[userId]!!.isEmpty())
        screen.binding.collectBanner.performClick()
        assertTrue(MainActivity.goToSDK)
        // goToSDK is a static flag, so it is cleared here to keep it from leaking into later
        // tests.
        MainActivity.goToSDK = false
        screen.binding.likeRecyclerView.clickItem(0)
        assertEquals(ComicDetailsActivity::class.java.name, shadowOf(screen).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun watchHistoryRecordsATapAndOpensTheComic() {
        // 101 is read last, so the expectations below treat the history as newest first, with 101
        // at position 0.
        collectAndRead("102", "101")
        val screen = Robolectric.buildActivity(ComicBookshelfActivity::class.java).setup().get()
        waitUntil { screen.binding.recyclerView.adapter!!.itemCount == 2 }
        screen.binding.recyclerView.clickItem(0)
        waitUntil { TestServer.server.clicks.contains(userId to "101") }
        // The screen opens the comic after the click is recorded, so the test waits for the start
        // before reading it.
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals("101", shadowOf(screen).nextStartedActivity.getStringExtra("id"))
    }

    @Test
    fun watchHistoryAsksForAFailedPageAgainOnTheNextLoadMore() {
        // Seeds 12 entries, 105 to 116, each paired with that id followed by 001, so one page of
        // 10 is followed by a page of 2.
        TestServer.server.history[userId] = LinkedHashMap((105..116).associate { "$it" to "${it}001" })
        val screen = Robolectric.buildActivity(ComicBookshelfActivity::class.java).setup().get()
        val count = { screen.binding.recyclerView.adapter!!.itemCount }
        waitUntil { count() == 10 }
        // While this path fails, the load-more is expected to end in the network-error toast.
        failing("comic/shelfList") {
            screen.binding.refreshLayout.autoLoadMore()
            waitUntil { ShadowToast.getTextOfLatestToast() == "网络异常" }
        }
        // The refresh layout must go back to idle, or the next autoLoadMore would be ignored.
        waitUntil { screen.binding.refreshLayout.state == RefreshState.None }
        screen.binding.refreshLayout.autoLoadMore()
        // 12 rather than 10 means the failed page was asked for again instead of being skipped.
        waitUntil { count() == 12 }
    }

    @Test
    fun bookshelfTabShowsBothPagesAndDeletesInEditMode() {
        collectAndRead("101")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.goNativeTab("bookshelf")
        val book = main.currentFragment as BookFragment
        // Only pages whose view exists are kept, since the pager creates the second page only
        // after it is shown.
        val pages = { book.childFragmentManager.fragments.filterIsInstance<BookListFragment>().filter { it.view != null } }
        waitUntil { pages().isNotEmpty() && pages()[0].binding.recyclerView.adapter!!.itemCount == 1 }
        // Enters edit mode on the tab, so the item click below selects the row instead of opening
        // it.
        book.binding.tvDelete.performClick()
        val page = pages()[0]
        page.binding.recyclerView.clickItem(0)
        page.binding.delete.performClick()
        waitUntil { page.binding.recyclerView.adapter!!.itemCount == 0 }
        // The second page is expected to still list the comic read in collectAndRead, even though
        // the favourite was deleted.
        book.binding.viewPager.currentItem = 1
        waitUntil { pages().size == 2 && pages()[1].binding.recyclerView.adapter!!.itemCount == 1 }
        waitUntil { com.galrivik.vault.behaviorsOf(com.galrivik.vault.common.constants.BehaviorTrigger.COMIC_BOOK_HISTORY.value).isNotEmpty() }
    }
}
