/*
 * Robolectric tests drive several comic list screens and the comic search screen against the
 * in-process test server. Each test compares what a screen shows with what the server's route
 * handlers return for the same request fields. `names` calls a handler directly to get the
 * expected names, `withAds` inserts the null ad rows the grid is expected to place, and `texts`
 * reads the adapter, so each `waitUntil` compares the two lists. Search tests change the signed-in
 * user, the system config or the main looper's queue before searching, and the config test puts
 * the config back afterwards.
 */
package com.galrivik.vault.ui.activity.comic

import android.app.Activity
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.galrivik.vault.App
import com.galrivik.vault.TestServer.server
import com.galrivik.vault.adEventsOf
import com.galrivik.vault.clickItem
import com.galrivik.vault.failing
import com.galrivik.vault.common.base.LoadingState
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.data.model.remote.user.UserInfoData
import com.galrivik.vault.databinding.DialogSearchTipBinding
import com.galrivik.vault.databinding.DialogSearchVipBinding
import com.galrivik.vault.layOut
import com.galrivik.vault.shown
import com.galrivik.vault.loadServerConfig
import com.galrivik.vault.signIn
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.vip.MemberComicClassActivity
import com.galrivik.vault.ui.adapter.comic.ComicClassAdapter
import com.galrivik.vault.ui.adapter.comic.ComicGridAdapter
import com.galrivik.vault.ui.dialog.comic.SearchTipDialog
import com.galrivik.vault.ui.dialog.comic.SearchVipDialog
import com.galrivik.vault.views
import com.galrivik.vault.waitUntil
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ComicListsTest {

    @Before
    fun setUp() = loadServerConfig()

    /**
     * Runs the activity through Robolectric's full setup lifecycle and keeps only the instance, so
     * later lifecycle steps cannot be driven from here.
     */
    private inline fun <reified A : Activity> open(): A = Robolectric.buildActivity(A::class.java).setup().get()

    /** Names the server answers on path for these fields. */
    private fun names(path: String, vararg fields: Pair<String, Any>): List<String?> {
        // Every value is stored as its string form, so pageNo 1 is sent as "1". A repeated field
        // name replaces the earlier value, which lets callers override one entry of a shared
        // array, e.g. page followed by "pageNo" to 2.
        val body = JsonObject().apply { fields.forEach { (k, v) -> addProperty(k, v.toString()) } }
        // Calls the route's handler with a null second argument instead of going over HTTP, and
        // converts its result with the server's own Gson. The !! fails the test at once if no
        // handler is registered for path.
        val data = server.gson.toJsonTree(server.routes[path]!!(body, null))
        // A handler may return a bare array or an object whose "list" holds the rows. Each row's
        // name is read from "name", or from "comicName" when "name" is absent.
        return (if (data.isJsonArray) data else data.asJsonObject["list"]).asJsonArray.map { (it.asJsonObject["name"] ?: it.asJsonObject["comicName"]).asString }
    }

    /**
     * Reads every adapter position's text through textAt, so the cast to ComicGridAdapter must
     * hold for whatever list is passed.
     */
    private fun RecyclerView.texts() = (0 until adapter!!.itemCount).map { (adapter as ComicGridAdapter).textAt(it) }

    /**
     * Puts one null ad row after every six items. For 18 names, repeat runs 3 times and inserts at
     * 6, 13 and 20, giving 21 entries. A trailing group shorter than six gets no ad: 17 names get
     * inserts only at 6 and 13.
     */
    private fun withAds(names: List<String?>) = names.toMutableList<String?>().apply { repeat(names.size / 6) { add(it * 7 + 6, null) } }

    @Test
    fun categoryPagesWithAdRowsFiltersFoldsAndOpensAComic() {
        val screen = open<ComicClassActivity>()
        val list = screen.binding.recyclerView
        // Default fields of the first page. Later calls append a pair that replaces one of these,
        // through the rule in names.
        val page = arrayOf("pageNo" to 1, "pageSize" to 18, "types" to "全部", "serialize" to "全部", "sort" to "hot", "classId" to 0)
        // Expects the given pages concatenated, each with its own ad rows, so two pages of 18 give
        // 42 rows.
        fun shows(vararg pages: List<String?>) = waitUntil { list.texts() == pages.flatMap { withAds(it) } }
        shows(names("comic/classPage", *page))
        // 18 comics plus the 3 ad rows that withAds places.
        assertEquals(21, list.adapter!!.itemCount)
        assertEquals(5, screen.binding.labelView.childCount)
        // Position 6 is the first ad row: clicking it starts no activity, and the row later holds
        // one child view.
        list.clickItem(6)
        assertNull(shadowOf(screen).nextStartedActivity)
        val adRow = list.findViewHolderForAdapterPosition(6)!!.itemView as ViewGroup
        waitUntil { adRow.childCount == 1 }
        // Position 0 is the first comic, and its click passes the comic's id as the "id" extra.
        list.clickItem(0)
        assertEquals("101", shadowOf(screen).nextStartedActivity.getStringExtra("id"))

        // a load-more that fails is asked for again by the next one
        failing("comic/classPage") {
            screen.binding.refreshLayout.autoLoadMore()
            // While the route fails, the view model's errorState takes the error text.
            waitUntil { screen.viewModel.errorState.value == "网络异常" }
        }
        // Waits for the failed load to finish before asking for more, so the second autoLoadMore
        // runs as a fresh request.
        waitUntil { screen.binding.refreshLayout.state == RefreshState.None }
        screen.binding.refreshLayout.autoLoadMore()
        // After the retry, page 1 is followed directly by page 2, so the failed request neither
        // added rows nor skipped a page.
        shows(names("comic/classPage", *page), names("comic/classPage", *page, "pageNo" to 2))
        // a short page shows the footer's no-more state; a full page after another filter clears it
        val noMore = { screen.binding.classicsFooter.field<Boolean>("mNoMoreData") }
        screen.binding.danmei.performClick()
        shows(names("comic/classPage", *page, "types" to "耽美"))
        assertTrue(noMore())
        screen.binding.typesAll.performClick()
        shows(names("comic/classPage", *page))
        assertFalse(noMore())
        screen.binding.danmei.performClick()
        shows(names("comic/classPage", *page, "types" to "耽美"))
        // Filters combine: each click keeps the earlier choices and changes one field. The label
        // child at index 1 sends classId 1.
        screen.binding.end.performClick()
        shows(names("comic/classPage", *page, "types" to "耽美", "serialize" to "完结"))
        screen.binding.labelView.getChildAt(1).performClick()
        shows(names("comic/classPage", *page, "types" to "耽美", "serialize" to "完结", "classId" to 1))

        // One click on fold limits the labels to 2 lines and relabels the button; a second click
        // sets maxLines back to 0.
        screen.binding.fold.performClick()
        assertEquals(2 to "展开", screen.binding.labelView.maxLines to screen.binding.fold.text)
        screen.binding.fold.performClick()
        assertEquals(0, screen.binding.labelView.maxLines)
    }

    @Test
    fun guomanListsThatClassAndRefreshReloadsPageOne() {
        val screen = open<OtherComicActivity>()
        val list = screen.binding.recyclerView
        // Expected rows come from the same route as the category screen, with only types changed.
        val guoman = withAds(names("comic/classPage", "pageNo" to 1, "pageSize" to 18, "types" to "国漫", "serialize" to "全部", "sort" to "hot", "classId" to 0))
        waitUntil { list.texts() == guoman }
        // Keeps a reference to the adapter's current list. A refresh is detected by the adapter
        // holding a different list object, and equal rows afterwards show page one was reloaded
        // rather than appended.
        val shown = (list.adapter as ComicClassAdapter).list
        screen.layOut()
        screen.binding.refreshLayout.autoRefresh()
        waitUntil { (list.adapter as ComicClassAdapter).list !== shown }
        assertEquals(guoman, list.texts())
    }

    @Test
    fun memberZoneListsMemberComicsByFilter() {
        val screen = open<MemberComicClassActivity>()
        val list = screen.binding.recyclerView
        // The member route takes no types field, and serialize is added per call below.
        val member = arrayOf("pageNo" to 1, "pageSize" to 18, "classId" to 0, "sort" to "hot")
        val firstPage = names("comic/memberList", *member, "serialize" to "全部")
        waitUntil { list.texts() == withAds(firstPage) }
        // the next page's rows show in their places, after the ad row that ends the first page
        screen.layOut()
        // Position 20 is the ad row that closes the first page.
        list.scrollToPosition(20)
        screen.layOut()
        screen.binding.refreshLayout.autoLoadMore()
        // 36 names get ads at 6, 13, 20, 27, 34 and 41, giving 42 rows.
        val both = withAds(firstPage + names("comic/memberList", *member, "serialize" to "全部", "pageNo" to 2))
        waitUntil { list.texts() == both }
        list.scrollToPosition(both.size - 1)
        screen.layOut()
        // Compares rows 18 to 41 as drawn. Ad rows are not TextViews, so the as? cast gives null
        // there, which matches the expected null entries.
        assertEquals(both.drop(18), (18 until both.size).map { (list.findViewHolderForAdapterPosition(it)!!.itemView as? TextView)?.text?.toString() })
        screen.binding.end.performClick()
        // Choosing another serialize value replaces the list with that filter's first page.
        waitUntil { list.texts() == withAds(names("comic/memberList", *member, "serialize" to "完结")) }
        list.clickItem(0)
        assertEquals(ComicDetailsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun rankingTabsAndSortsFillTheCurrentPage() {
        val screen = open<ComicRankingActivity>()
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which by
        // default is its position. The result stays null until that page has a view.
        fun shown(tab: Int) = (screen.supportFragmentManager.findFragmentByTag("f$tab")?.view as RecyclerView?)?.texts()
        // Expected rows are numbered from 1 with two spaces before the tab label, e.g. "1. <name>
        // <label>".
        fun ranking(type: String, sort: String, label: String) = names("comic/ranking", "pageNo" to 1, "pageSize" to 20, "type" to type, "sort" to sort)
            .mapIndexed { i, name -> "${i + 1}. $name  $label" }
        fun shows(tab: Int, type: String, sort: String, label: String) =
            waitUntil { shown(tab)?.map { it!!.substringBeforeLast(' ') } == ranking(type, sort, label) }
        shows(0, "danmei", "zong", "总榜")
        // yueBt changes the sort of the current tab from "zong" to "yue".
        screen.binding.yueBt.performClick()
        shows(0, "danmei", "yue", "月榜")
        // a partial drag toward the next page makes its view, then falls back: the shown page keeps its ranking
        screen.layOut()
        screen.binding.viewPager.apply { beginFakeDrag(); fakeDragBy(-200f); endFakeDrag() }
        // The drag must create page 1's fragment view, the loading must end in Success and the
        // pager must settle before the checks, otherwise a late load could still change tab 0.
        waitUntil { screen.supportFragmentManager.findFragmentByTag("f1")?.view != null && screen.viewModel.loadingState.value == LoadingState.Success && screen.binding.viewPager.scrollState == ViewPager2.SCROLL_STATE_IDLE }
        assertEquals(0, screen.binding.viewPager.currentItem)
        shows(0, "danmei", "yue", "月榜")
        screen.binding.viewPager.currentItem = 1
        // Tab 1 loads type "hanman" and keeps the sort chosen earlier.
        shows(1, "hanman", "yue", "月榜")
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    private fun search(screen: ComicSearchActivity, text: String) {
        screen.binding.searchEt.setText(text)
        screen.binding.search.performClick()
    }

    @Test
    fun oneCharacterIsRefusedAndAComicVipSearchesAtOnce() {
        val user = signIn()
        // A far-off expiry gives the user comic module access for the whole test.
        user.comicModuleExpiry = "2099-01-01 00:00:00"
        // Copies the server's user into the app's UserInfoData through a JSON round trip, since
        // the two are different types.
        App.instance.userInfo = Gson().fromJson(server.gson.toJsonTree(user), UserInfoData::class.java)
        val screen = open<ComicSearchActivity>()
        // Counts unlock ad events before searching. An unchanged count afterwards shows this
        // user's search requested no ad.
        val ads = adEventsOf("comic_search_unlock").size
        waitUntil { screen.binding.label.childCount > 0 }
        search(screen, "星")
        // A single character starts no search and only shows a toast.
        assertEquals("请输入至少两个关键字", ShadowToast.getTextOfLatestToast())
        search(screen, "星海")
        waitUntil { screen.viewModel.homeComicSearchResult.value != null }
        assertEquals(ads, adEventsOf("comic_search_unlock").size)
        screen.binding.recyclerView.clickItem(0)
        assertEquals("101", shadowOf(screen).nextStartedActivity.getStringExtra("id"))
    }

    @Test
    fun othersSearchAfterTwoWatchedAdsAndAnEmptySpecialSearchOffersVip() {
        // Reset first, so a true value later can only come from this test's click.
        MainActivity.goVip = false
        val screen = open<ComicSearchActivity>()
        screen.binding.specialLabel.getChildAt(0).performClick()
        waitUntil { ShadowDialog.getShownDialogs().any { it is SearchTipDialog } }
        // The special label's search shows the tip dialog without setting any result.
        assertNull(screen.viewModel.homeComicSearchResult.value)
        val tip = ShadowDialog.getShownDialogs().last { it is SearchTipDialog }.views(DialogSearchTipBinding::bind)
        assertEquals("看广告", tip.look.text)
        tip.look.performClick()
        waitUntil { ShadowDialog.getShownDialogs().any { it is SearchVipDialog } }
        // After the ad, the result is an empty list, not null, and the VIP dialog follows.
        assertEquals(emptyList<Any>(), screen.viewModel.homeComicSearchResult.value)
        ShadowDialog.getShownDialogs().last { it is SearchVipDialog }.views(DialogSearchVipBinding::bind).content.performClick()
        assertTrue(MainActivity.goVip)
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun withSearchUnlockedOneWatchedAdRunsTheSearch() {
        val config = AppDataManager.getSystemInfoData()!!
        // Turns searchBool on in a copy of the system config. The finally block restores the
        // original so later tests see it unchanged.
        AppDataManager.setSystemInfoData(config.copy(system = config.system!!.copy(searchBool = true)))
        try {
            val screen = open<ComicSearchActivity>()
            search(screen, "星海")
            waitUntil { screen.viewModel.homeComicSearchResult.value != null }
            assertEquals("101", screen.viewModel.homeComicSearchResult.value!!.single().id)
            // With searchBool on, the tip dialog is still shown after the search, with its button
            // text changed.
            assertEquals("取消", shown<SearchTipDialog>().views(DialogSearchTipBinding::bind).look.text)
        } finally {
            AppDataManager.setSystemInfoData(config)
        }
    }

    @Test
    fun aQuitAdRunsNoSearch() {
        val screen = open<ComicSearchActivity>()
        // Runs the screen's pending startup messages first, so the queue walked below holds mainly
        // what the search posted.
        shadowOf(Looper.getMainLooper()).idle()
        search(screen, "星海")
        // The user quits the ad: the reward the ad SDK queued (its second message) is dropped.
        val queue = Looper.getMainLooper().queue
        // Holds the queue's monitor while walking and editing its linked message list.
        synchronized(queue) {
            // Walks the queue from mMessages along next and picks the second message whose
            // callback class is in the ad SDK's package. Its callback is swapped for an empty
            // Runnable, so that message runs as a no-op.
            generateSequence(queue.field<Message?>("mMessages")) { it.field("next") }
                .filter { it.callback?.javaClass?.name.orEmpty().startsWith("com.cssky") }.elementAt(1)
                .apply { javaClass.getDeclaredField("callback").apply { isAccessible = true }.set(this, Runnable {}) }
        }
        // With the reward message dropped, only the incomplete-ad toast appears, and neither a tip
        // dialog nor a result follows.
        waitUntil { ShadowToast.getTextOfLatestToast() == "广告未完整观看，无法解锁搜索结果，请重新观看广告。" }
        assertTrue(ShadowDialog.getShownDialogs().none { it is SearchTipDialog })
        assertNull(screen.viewModel.homeComicSearchResult.value)
    }
}
