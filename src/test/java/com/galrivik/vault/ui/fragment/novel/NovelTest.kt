/*
 * Exercises the novel section end to end: the tab's home feed, the favourites and shelf lists with
 * paging and edit mode, the details catalogue, categories and search. Per-user favourites and
 * shelf live in the test server's shared maps, which setUp empties before each test so counts
 * start from the server's defaults. Small helpers read section rows, grid texts and the last
 * started activity's class and id. Most tests check both the screen and those maps.
 */
package com.galrivik.vault.ui.fragment.novel

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.R
import com.galrivik.vault.adEventsOf
import com.galrivik.vault.clickItem
import com.galrivik.vault.data.model.remote.NovelData
import com.galrivik.vault.data.model.remote.NovelHome
import com.galrivik.vault.databinding.DialogNovelCatalogueBinding
import com.galrivik.vault.databinding.DialogTipBinding
import com.galrivik.vault.databinding.ItemNovelSectionBinding
import com.galrivik.vault.dialog.TipDialog
import com.galrivik.vault.layOut
import com.galrivik.vault.loadServerConfig
import com.galrivik.vault.server.bookFavourites
import com.galrivik.vault.server.bookShelf
import com.galrivik.vault.shown
import com.galrivik.vault.signIn
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.novel.*
import com.galrivik.vault.ui.adapter.comic.ComicGridAdapter
import com.galrivik.vault.ui.dialog.novel.NovelCatalogueDialog
import com.galrivik.vault.views
import com.galrivik.vault.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NovelTest {

    private lateinit var userId: String

    @Before
    fun setUp() {
        loadServerConfig()
        userId = signIn().id
        // These maps are shared across tests, so this user's entries are removed and each test
        // starts from the same state.
        bookFavourites.remove(userId)
        bookShelf.remove(userId)
    }

    private fun novelTab(): NovelFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.goNativeTab("novel")
        return main.currentFragment as NovelFragment
    }

    /**
     * Reads only the children that are attached, so it needs a prior layout and sees just the
     * visible sections.
     */
    private fun RecyclerView.sections() = (0 until childCount).map { ItemNovelSectionBinding.bind(getChildAt(it)) }

    /**
     * Goes through the adapter, not the views, so it covers every item without a layout.
     */
    private fun RecyclerView.texts() = (0 until adapter!!.itemCount).map { (adapter as ComicGridAdapter).textAt(it) }

    /**
     * Consumes the next started activity, so consecutive calls each see the following start.
     */
    private fun Activity.opened() = shadowOf(this).nextStartedActivity.let { it.component!!.className to it.getStringExtra("id") }

    /**
     * Builds an activity with string extras only, for screens that read an id from their intent.
     */
    private inline fun <reified A : Activity> screen(vararg extras: Pair<String, String>): A =
        Robolectric.buildActivity(A::class.java, android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), A::class.java)
            .apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    @Test
    fun tabShowsTopBookSectionsWithoutTheMissingCategoryAdsInRowsOneAndTwoAndEveryEntry() {
        val tab = novelTab()
        val b = tab.binding
        waitUntil { b.recyclerView.adapter!!.itemCount == 5 && b.title.text.isNotEmpty() }
        tab.requireActivity().layOut()
        assertEquals("星河恋曲", b.title.text.toString())
        assertEquals("纯爱", b.label.text.toString())
        assertEquals(6, b.recommendRecyclerView.adapter!!.itemCount)
        val sections = b.recyclerView.sections()
        assertEquals(listOf("纯爱", "校园", "都市", "穿越", "武侠"), sections.map { it.name.text.toString() })
        // Each section's background text is expected to be the first character of its name.
        assertEquals(listOf("纯", "校", "都", "穿", "武"), sections.map { it.bg.text.toString() })
        // Ads are expected only in the second and third sections, indices 1 and 2, and only after
        // they load.
        waitUntil { sections.map { it.adsView.childCount } == listOf(0, 1, 1, 0, 0) }
        assertTrue(adEventsOf("novel_native").isNotEmpty())

        val main = tab.requireActivity()
        val entries = listOf(b.searchRl to NovelSearchActivity::class, b.classification to NovelClassActivity::class,
            b.collect to NovelCollectActivity::class, b.books to NovelBookshelfActivity::class, b.next to NovelClassActivity::class,
            sections[1].more to NovelClassActivity::class)
        // Every click is paired with one opened call, so a missing start would show up as the
        // wrong class on the next entry.
        entries.forEach { (view, screen) -> view.performClick(); assertEquals(screen.java.name, main.opened().first) }
        b.topBook.performClick()
        assertEquals(NovelDetailsActivity::class.java.name to "301", main.opened())
        sections[4].books.getChildAt(1).performClick()
        // The fifth section's second book is expected to open with id 3052.
        assertEquals(NovelDetailsActivity::class.java.name to "3052", main.opened())
        b.recommendRecyclerView.clickItem(2)
        assertEquals(NovelDetailsActivity::class.java.name to "303", main.opened())
        b.vipBt.performClick()
        assertTrue(MainActivity.goVip)
        assertEquals(MainActivity::class.java.name, main.opened().first)
        // goVip is static, so it is reset here to keep it from leaking into other tests.
        MainActivity.goVip = false
    }

    @Test
    fun sectionRulesEmptyChunaiIsSkippedOtherEmptyListsStayAndFewRecommendationsKeepTheTopBook() {
        val tab = novelTab()
        waitUntil { tab.binding.title.text.isNotEmpty() }
        val one = listOf(NovelData("9", "新书"))
        // The LiveData is set directly, replacing the server's home data with one-item and empty
        // lists.
        tab.viewModel.novelHomeResult.value = NovelHome(one, emptyList(), xiaoyuan = emptyList(), wuxia = one)
        tab.requireActivity().layOut()
        // The empty xiaoyuan list still gets a section, while only wuxia shows besides it.
        assertEquals(listOf("校园", "武侠"), tab.binding.recyclerView.sections().map { it.name.text.toString() })
        // The title keeps the earlier book instead of taking the new one-item list's book.
        assertEquals("星河恋曲", tab.binding.title.text.toString())
    }

    @Test
    fun favouritesPageLikedListEditSelectAllAndDeleteSelected() {
        val screen = screen<NovelCollectActivity>()
        val b = screen.binding
        waitUntil { b.recyclerView.adapter!!.itemCount == 10 && b.likeRecyclerView.adapter!!.itemCount == 6 }
        screen.layOut()
        b.refreshLayout.autoLoadMore()
        // One load-more adds a second page of 10.
        waitUntil { b.recyclerView.adapter!!.itemCount == 20 }
        b.likeRecyclerView.clickItem(0)
        assertEquals(NovelDetailsActivity::class.java.name to "306", screen.opened())
        b.recyclerView.clickItem(1)
        assertEquals(NovelDetailsActivity::class.java.name to "3012", screen.opened())

        b.edit.performClick()
        assertEquals("完成", b.edit.text.toString())
        b.recyclerView.clickItem(0)
        // Rows 0 and 2 are expected to be 301 and 3013. The server had 24 favourites, so 22 remain
        // and the list drops from 20 to 18.
        b.recyclerView.clickItem(2)
        b.delete.performClick()
        shown<TipDialog>().views(DialogTipBinding::bind).left.performClick()
        waitUntil { b.recyclerView.adapter!!.itemCount == 18 }
        assertEquals(22, bookFavourites[userId]!!.size)
        assertFalse(bookFavourites[userId]!!.any { it == "301" || it == "3013" })

        b.all.performClick()
        // Two taps select and then clear everything, so the delete below has nothing selected and
        // shows the prompt toast.
        b.all.performClick()
        b.delete.performClick()
        shown<TipDialog>().views(DialogTipBinding::bind).left.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "请选择要删除的收藏" }
        assertEquals(22, bookFavourites[userId]!!.size)
        b.all.performClick()
        b.delete.performClick()
        shown<TipDialog>().views(DialogTipBinding::bind).left.performClick()
        waitUntil { b.recyclerView.adapter!!.itemCount == 0 }
        // Only the 18 loaded rows are deleted. The 4 favourites never paged in stay on the server.
        assertEquals(listOf("306", "3062", "3063", "3064"), bookFavourites[userId])
        assertEquals(R.drawable.ic_empty, shadowOf(b.bgImg.drawable).createdFromResId)
    }

    @Test
    fun shelfPagesAndLoadMoreAndAnItemOpensItsDetails() {
        // Builds 12 ids: 301 to 303 as they are, then with 2, 3 and 4 appended, ending with 3034.
        bookShelf[userId] = (1..4).flatMap { k -> (301..303).map { "$it" + if (k > 1) "$k" else "" } }.toMutableList()
        val screen = screen<NovelBookshelfActivity>()
        val list = screen.binding.recyclerView
        waitUntil { list.adapter!!.itemCount == 10 }
        screen.layOut()
        screen.binding.refreshLayout.autoLoadMore()
        // The second page brings the 2 ids beyond the first 10.
        waitUntil { list.adapter!!.itemCount == 12 }
        assertEquals("霓虹之下4", list.texts().last())
        list.clickItem(1)
        assertEquals(NovelDetailsActivity::class.java.name to "302", screen.opened())
    }

    @Test
    fun detailsCatalogueReversesAndAPickedChapterIsReadAndShelved() {
        val screen = screen<NovelDetailsActivity>("id" to "305")
        waitUntil { screen.binding.topView.title.text == "剑影江湖" }
        screen.binding.catalogue.performClick()
        val dialog = shown<NovelCatalogueDialog>().views(DialogNovelCatalogueBinding::bind)
        waitUntil { dialog.bannerAdView.childCount == 1 }
        assertEquals(listOf("第1章", "第2章", "第3章", "第4章"), dialog.recyclerView.texts())
        dialog.paixu.performClick()
        assertEquals(listOf("第4章", "第3章", "第2章", "第1章"), dialog.recyclerView.texts())
        // The dialog's list is measured and laid out by hand, since the activity's layout pass
        // does not reach the dialog window.
        dialog.recyclerView.measure(0, 0); dialog.recyclerView.layout(0, 0, 1080, 1920)
        // After the reversal, position 0 is the fourth chapter.
        dialog.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { screen.binding.content.text.startsWith("第4章") }
        assertTrue(screen.binding.content.text.contains("《剑影江湖》第4章"))
        // The read book is expected at the front of the user's shelf.
        assertEquals("305", bookShelf[userId]!!.first())
    }

    @Test
    fun classListsACategoryAndSearchNeedsTwoCharactersAndOpensResults() {
        val classes = screen<NovelClassActivity>()
        val tabs = classes.binding.classes
        // Waits for 5 category tabs and 8 books in the first category.
        waitUntil { tabs.childCount == 5 && classes.binding.recyclerView.adapter!!.itemCount == 8 }
        tabs.getChildAt(2).performClick()
        waitUntil { classes.binding.recyclerView.texts().first() == "霓虹之下" }
        classes.binding.recyclerView.clickItem(3)
        assertEquals(NovelDetailsActivity::class.java.name to "3034", classes.opened())

        val search = screen<NovelSearchActivity>()
        fun find(key: String) { search.binding.searchEt.setText(key); search.binding.search.performClick() }
        find(" 星 ")
        // Checked without waiting, so the refusal of a one-character keyword happens at once,
        // before any request.
        assertEquals("请输入至少两个关键字", ShadowToast.getTextOfLatestToast())
        find("星河")
        waitUntil { search.binding.recyclerView.adapter!!.itemCount == 4 }
        search.binding.recyclerView.clickItem(0)
        assertEquals(NovelDetailsActivity::class.java.name to "301", search.opened())
        // A keyword with no match empties the list and shows the empty image.
        find("无此书")
        waitUntil { search.binding.recyclerView.adapter!!.itemCount == 0 }
        assertEquals(R.drawable.ic_empty, shadowOf(search.binding.bgImg.drawable).createdFromResId)
    }
}
