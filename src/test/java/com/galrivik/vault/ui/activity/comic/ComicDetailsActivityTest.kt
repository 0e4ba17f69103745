/*
 * Covers ComicDetailsActivity: opening a comic by id, reading a free chapter, the unlock dialog's
 * ad, VIP-ad and pay routes, the bonus and HD rewards, barrage settings and the VIP offer after
 * the entry interstitial. setUp loads the config and signs in, and keeps the user id to look up
 * the server's history and unlocked maps. open() waits until the chapter list fills. pageCount
 * reads the page adapter, which holds 3 pages once a chapter opens. Chapter ids are the comic id
 * followed by a three-digit number, so position 2 of comic 101 is "101003".
 */
package com.galrivik.vault.ui.activity.comic

import android.app.Activity
import android.content.Intent
import com.galrivik.vault.App
import com.galrivik.vault.TestServer
import com.galrivik.vault.adEventsOf
import com.galrivik.vault.behaviorsOf
import com.galrivik.vault.clickItem
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.databinding.DialogBulletBinding
import com.galrivik.vault.databinding.DialogChapterUnlockBinding
import com.galrivik.vault.databinding.DialogCouponAfterIntersBinding
import com.galrivik.vault.databinding.DialogPayFailedBinding
import com.galrivik.vault.databinding.DialogVipUnlockBinding
import com.galrivik.vault.dialog.VipUnlockDialog
import com.galrivik.vault.loadServerConfig
import com.galrivik.vault.server.markPaid
import com.galrivik.vault.signIn
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.mine.VIPPayActivity
import com.galrivik.vault.ui.adapter.comic.BulletColorAdapter
import com.galrivik.vault.ui.adapter.comic.ChapterAdapter
import com.galrivik.vault.ui.dialog.AfterIntersVipDialog
import com.galrivik.vault.ui.dialog.PayFailedDialog
import com.galrivik.vault.ui.dialog.comic.BulletDialog
import com.galrivik.vault.ui.fragment.comic.BulletColorFragment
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ComicDetailsActivityTest {

    private lateinit var userId: String

    @Before
    fun setUp() {
        loadServerConfig()
        userId = signIn().id
    }

    /**
     * The source extra is put even when it is null, so screens opened with and without a source
     * differ only in its value.
     */
    private fun open(comicId: String = "101", source: String? = null): ComicDetailsActivity {
        val intent = Intent(App.instance, ComicDetailsActivity::class.java).putExtra("id", comicId).putExtra("source", source)
        val screen = Robolectric.buildActivity(ComicDetailsActivity::class.java, intent).setup().get()
        waitUntil { screen.binding.chapterList.adapter!!.itemCount > 0 }
        return screen
    }

    private fun ComicDetailsActivity.pageCount() = binding.pageList.adapter!!.itemCount

    /** Clicks a locked chapter and answers the unlock dialog's views. */
    private fun ComicDetailsActivity.lockedChapter(position: Int): DialogChapterUnlockBinding {
        binding.chapterList.clickItem(position)
        // lockedChapter waits for the activity's payDialog, the unlock dialog, before binding its
        // views.
        waitUntil { payDialog?.isShowing == true }
        return payDialog!!.views(DialogChapterUnlockBinding::bind)
    }

    @Test
    fun opensAComicByIdAndReadsAFreeChapter() {
        val screen = open()
        assertEquals("星海旅人", screen.binding.topView.title.text)
        assertEquals(4, screen.binding.chapterList.adapter!!.itemCount)
        screen.binding.chapterList.clickItem(0)
        waitUntil { screen.pageCount() == 3 }
        // history maps the user to a map from comic id to the last chapter read.
        assertEquals("101001", TestServer.server.history[userId]!!["101"])
        assertEquals(3, screen.binding.barrageView.childCount)
    }

    @Test
    fun aLockedChapterUnlocksByAWatchedAdAndStaysLockedWhenTheAdIsQuit() {
        val screen = open()
        screen.lockedChapter(2).adUnlock.performClick()
        waitUntil { screen.pageCount() == 3 && screen.payDialog?.isShowing == false }
        assertTrue("101003" in TestServer.server.unlocked[userId]!!)
        // Exactly one completion behaviour whose detail starts with the title and the chapter id
        // "101003".
        assertEquals(1, behaviorsOf(BehaviorTrigger.AD_COMPLETE_CHAPTER_UNLOCK.value).count { it["contentDetail"].asString.startsWith("星海旅人-101003") })

        screen.onBackPressed()
        screen.lockedChapter(3)
        // The reward delegate is closed with null arguments and no reward. The quit behaviour is
        // logged for "101004", and the chapter stays locked.
        ComicDetailsLookAdsRewardDelegate(screen, "漫画", screen.adsViewModel, "t", screen.loadingDialog).onAdClose(null, null)
        waitUntil { behaviorsOf(BehaviorTrigger.AD_QUIT_CHAPTER_UNLOCK.value).any { it["contentDetail"].asString == "星海旅人-101004" } }
        assertFalse("101004" in TestServer.server.unlocked[userId]!!)
    }

    @Test
    fun vipUnlockCountsAdsToTheUnlockValue() {
        val screen = open()
        screen.lockedChapter(2).vipUnlock.performClick()
        val dialog = ShadowDialog.getShownDialogs().last { it is VipUnlockDialog }
        val views = dialog.views(DialogVipUnlockBinding::bind)
        // The unlock needs two ads. One watched ad lowers the count to 1 and the dialog stays
        // open. The second ad closes it and opens the chapter.
        assertEquals("观看2广告即可解锁章节", views.content.text)
        views.sure.performClick()
        waitUntil { views.content.text == "观看1广告即可解锁章节" }
        assertTrue(dialog.isShowing)
        views.sure.performClick()
        waitUntil { !dialog.isShowing && screen.pageCount() == 3 }
        assertTrue("101003" in TestServer.server.unlocked[userId]!!)
    }

    @Test
    fun anUnpaidPurchaseOffersTheAdWhichPrivateZoneReadersDoNotGetAndAPaidOneOpensTheChapterBought() {
        // The same purchase is run once with the private zone source and once with none.
        for (source in listOf("私密空间", null)) {
            val screen = open(source = source)
            screen.lockedChapter(2).payUnlock.performClick()
            val pay = shadowOf(screen).nextStartedActivityForResult
            assertEquals("m3", pay.intent.getStringExtra("priceId"))
            val payScreen = Robolectric.buildActivity(VIPPayActivity::class.java, pay.intent).setup().get()
            waitUntil { payScreen.binding.status.text == "支付未完成" } // the order was made, unpaid
            // A cancelled pay result brings up PayFailedDialog, which offers an ad.
            shadowOf(screen).receiveResult(pay.intent, Activity.RESULT_CANCELED, null)
            val failed = ShadowDialog.getShownDialogs().last { it is PayFailedDialog }
            val before = adEventsOf(com.galrivik.vault.ad.AdTrigger.OUT_REWARDED.value).size
            failed.views(DialogPayFailedBinding::bind).look.performClick()
            // With the private zone source, the ad button does nothing: the dialog stays open and
            // no reward-ad events are added.
            if (source != null) {
                assertTrue(failed.isShowing)
                assertEquals(before, adEventsOf(com.galrivik.vault.ad.AdTrigger.OUT_REWARDED.value).size)
            } else {
                // Without a source, the ad unlocks the chapter and both dialogs close.
                waitUntil { !failed.isShowing && screen.payDialog?.isShowing == false && screen.pageCount() == 3 }
            }
        }
        // chapters 3 and 4 of comic 104 are locked: buying 4, paid by the test, opens 4
        val screen = open("104")
        screen.lockedChapter(3).payUnlock.performClick()
        val pay = shadowOf(screen).nextStartedActivityForResult
        Robolectric.buildActivity(VIPPayActivity::class.java, pay.intent).setup()
        // The order is found under the server's lock by user and chapter id, since it is created
        // while the pay screen loads.
        val order = { synchronized(TestServer.server.orders) { TestServer.server.orders.values.lastOrNull { it.userId == userId && it.sourceId == "104004" } } }
        waitUntil { order() != null }
        // The order is marked paid before the RESULT_OK arrives, so the screen's check finds it
        // paid and opens chapter "104004".
        TestServer.server.markPaid(order()!!.id)
        shadowOf(screen).receiveResult(pay.intent, Activity.RESULT_OK, null)
        waitUntil { screen.pageCount() == 3 }
        assertEquals("104004", TestServer.server.history[userId]!!["104"])
    }

    @Test
    fun extraBonusUnlocksTheNextChapterAndHdQualityRunTheirRewardAds() {
        val screen = open()
        screen.binding.chapterList.clickItem(0)
        waitUntil { screen.pageCount() == 3 }
        screen.binding.extraBonus.performClick()
        // After chapter 1 is read, the extra bonus unlocks chapter 3 ("101003") on the server, and
        // the chapter list is then refreshed.
        waitUntil { ShadowToast.getTextOfLatestToast() == "追加福利已领取：第3话已解锁" }
        assertTrue("101003" in TestServer.server.unlocked[userId]!!)
        waitUntil { (screen.binding.chapterList.adapter as ChapterAdapter).list[2].unlocked } // the list shows it unlocked

        screen.binding.hd.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "高清画质权限解锁成功！" }
        // The HD unlock runs three reward ads under "gqjs", and each close carries a requestId.
        assertEquals(3, adEventsOf("gqjs").count { it["type"].asString == "close" && it["requestId"] != null })
    }

    @Test
    fun barrageSettingsChangeTheBarrageView() {
        val screen = open()
        screen.binding.chapterList.clickItem(0)
        waitUntil { screen.pageCount() == 3 }
        screen.binding.bulletSetting.performClick()
        waitUntil { screen.supportFragmentManager.findFragmentByTag("bullet")?.view != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("bullet") as BulletDialog
        val views = DialogBulletBinding.bind(dialog.requireView())
        views.alphaBar.progress = 50
        views.sizeBar.progress = 10
        views.lineBar.progress = 0
        views.speedBar.progress = 9
        val barrage = screen.binding.barrageView
        assertEquals(0.5f, barrage.alpha)
        assertEquals(20, barrage.textSizeSp)
        assertEquals(1, barrage.childCount)
        assertEquals(10, barrage.speed)
        waitUntil { dialog.childFragmentManager.fragments.any { it is BulletColorFragment && it.view != null } }
        val colors = (dialog.childFragmentManager.fragments.first { it is BulletColorFragment } as BulletColorFragment).binding.recyclerView
        // The list is measured and laid out so its view holders exist and the third color can be
        // clicked.
        colors.measure(0, 0)
        colors.layout(0, 0, 1080, 200)
        colors.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // The picked color is applied to the preview text.
        assertEquals(BulletColorAdapter.COLORS[2], views.preview.currentTextColor)
    }

    @Test
    fun afterTheEntryInterstitialTheVipOfferCountsDownAndLogsItsClick() {
        val screen = open()
        // The VIP offer appears after the interstitial that opens the comic, together with a
        // toast.
        waitUntil { ShadowDialog.getShownDialogs().any { it is AfterIntersVipDialog } }
        assertEquals("不想看广告？开通会员免广告", ShadowToast.getTextOfLatestToast())
        val offer = ShadowDialog.getShownDialogs().last { it is AfterIntersVipDialog }
        val views = offer.views(DialogCouponAfterIntersBinding::bind)
        // The minute field reads "29" once the countdown has started.
        waitUntil { views.timeMinute.text == "29" }
        views.btnAnimation.performClick()
        assertTrue(MainActivity.goVip)
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        // The click is logged as a behaviour whose detail is the comic title.
        waitUntil { behaviorsOf(BehaviorTrigger.COMIC_FIRST_READ_VIP_DIALOG_CLICK.value).any { it["contentDetail"].asString == "星海旅人" } }
    }
}
