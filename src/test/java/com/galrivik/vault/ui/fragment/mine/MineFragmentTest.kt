/*
 * Tests the profile tab: how it shows membership, where each entry leads, the help fallback and
 * the nickname edit round trip. The signed-in user object is changed in place and the tab is
 * reshown, so the tab picks up the new expiry and config on its next visit. Screens started by
 * entries are drained with nextScreenOf, so each click is matched to exactly one start.
 */
package com.galrivik.vault.ui.fragment.mine

import android.app.Activity
import android.view.View
import com.galrivik.vault.*
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.SdkActivity
import com.galrivik.vault.ui.activity.WebActivity
import com.galrivik.vault.ui.activity.comic.ComicCollectActivity
import com.galrivik.vault.ui.activity.mine.NameActivity
import com.galrivik.vault.ui.activity.mine.OrderActivity
import com.galrivik.vault.ui.activity.mine.SettingActivity
import com.galrivik.vault.ui.activity.mine.TeenagerActivity
import com.galrivik.vault.ui.activity.vip.ComicOutActivity
import com.galrivik.vault.ui.dialog.mine.ShareDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    /**
     * Loads the config and opens the profile tab. Both tests sign in before calling it.
     */
    private fun profile(): Pair<MainActivity, MineFragment> {
        loadServerConfig()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.goNativeTab("profile")
        return main to main.currentFragment as MineFragment
    }

    /**
     * Leaving the tab and coming back makes it reload, which is how the later expiry and config
     * changes reach the view.
     */
    private fun MainActivity.reshow() {
        goNativeTab("home")
        goNativeTab("profile")
    }

    @Test
    fun profileShowsVipStateAndEntriesGoWhereTheySay() {
        // With both module expiries cleared the user has no membership, so the open button, a
        // hidden top badge and the refund entry are expected.
        val user = signIn().apply { comicModuleExpiry = null; novelModuleExpiry = null }
        val (main, tab) = profile()
        waitUntil { tab.binding.name.text == user.nickname && tab.binding.btVip.text == "立即开通" }
        assertEquals(View.GONE, tab.binding.topVIP.visibility)
        assertEquals(View.VISIBLE, tab.binding.refund.visibility)
        user.comicModuleExpiry = "2099-01-01 00:00:00"
        main.reshow()
        waitUntil { tab.binding.btVip.text == "立即续费" && tab.binding.topVIP.visibility == View.VISIBLE }
        // A far-off expiry is expected to switch the label to the lifetime-member wording.
        user.comicModuleExpiry = "2199-01-01 00:00:00"
        val config = TestServer.server.seed["refund"].asJsonObject["config"].asJsonObject
        // The seed is shared, so the flag is put back in finally even if the wait fails.
        config.addProperty("entranceEnabled", 0)
        try {
            main.reshow()
            waitUntil { tab.binding.vipTxt.text == "尊贵永久会员" && tab.binding.refund.visibility == View.GONE }
        } finally {
            config.addProperty("entranceEnabled", 1)
        }

        // Called until it returns null, which empties any starts left from earlier steps so the
        // map below sees only its own clicks.
        while (nextScreenOf(main) != null) {}
        val b = tab.binding
        // Each entry is matched to the screen it must start. Order and refund both lead to
        // OrderActivity.
        mapOf(
            b.order to OrderActivity::class, b.refund to OrderActivity::class, b.setting to SettingActivity::class,
            b.tennager to TeenagerActivity::class, b.comicOut to ComicOutActivity::class, b.collect to ComicCollectActivity::class,
            b.sdk to SdkActivity::class, b.mineBanner to SdkActivity::class, b.customer to WebActivity::class
        ).forEach { (entry, screen) ->
            entry.performClick()
            assertEquals(screen.java.name, nextScreenOf(main))
        }
        b.invitation.performClick()
        shown<ShareDialog>()
        // With the complaint config removed, help has no service to open and falls back to the
        // toast.
        AppDataManager.setSystemInfoData(AppDataManager.getSystemInfoData()!!.copy(complaintConfig = null))
        b.help.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "暂无客服，请稍后再试。" }
    }

    @Test
    fun emptyNicknameCannotBeSubmittedAndNewOneShows() {
        val user = signIn()
        val (main, tab) = profile()
        waitUntil { tab.binding.name.text == user.nickname }
        tab.binding.user.performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        // The profile passes the user's gender to the name screen.
        assertEquals(user.gender, started.intent.getStringExtra("gender"))
        val screen = open(started.intent) as NameActivity
        assertEquals(user.nickname, screen.binding.name.text.toString())
        screen.binding.name.setText("")
        assertFalse(screen.binding.button.isEnabled)
        // The spaces around the name are expected to be trimmed before saving.
        screen.binding.name.setText(" 小林 ")
        screen.binding.button.performClick()
        waitUntil { screen.isFinishing }
        assertEquals("小林", user.nickname)
        // The result is handed back to the main screen by hand, after which the tab must show the
        // new name.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).resultIntent)
        waitUntil { tab.binding.name.text == "小林" }
    }
}
