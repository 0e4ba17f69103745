/*
 * Checks IntersTimer's timed interstitial. Each test loads the config and signs in. It then moves
 * MainActivity between tabs while the main looper clock is pushed past the interval, and counts
 * show events per trigger. tearDown cancels the timer so it cannot fire into the next test.
 */
package com.galrivik.vault.ad

import android.content.Intent
import android.os.Looper
import com.galrivik.vault.App
import com.galrivik.vault.adEventsOf
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.loadServerConfig
import com.galrivik.vault.signIn
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.comic.ComicDetailsActivity
import com.galrivik.vault.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The timed interstitial; the server's config: page mode, 60 s, pages category/detail/home. */
@RunWith(RobolectricTestRunner::class)
class IntersTimerTest {

    @Before
    fun setUp() {
        loadServerConfig()
        signIn()
    }

    @After
    fun tearDown() = IntersTimer.cancel()

    /**
     * 61 s is just past the 60 s interval, so one call lets the timer expire once.
     */
    private fun expire() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))

    private fun shows(trigger: AdTrigger) = adEventsOf(trigger.value).count { it["type"].asString == "show" }

    @Test
    fun globalModeShowsAtExpiryUnlessTheVipTabShows() {
        val config = AppDataManager.getSystemInfoData()!!
        // Swaps in a config with page mode off and global mode on, keeping the rest as the server
        // sent it.
        AppDataManager.setSystemInfoData(config.copy(userAdConfigNormal =
            config.userAdConfigNormal!!.copy(pageInterstitialAdEnabled = false, globalInterstitialAdEnabled = true)))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.goNativeTab("vip")
        expire()
        main.goNativeTab("home")
        IntersTimer.start()
        expire()
        waitUntil(10000) { shows(AdTrigger.GLOBAL_TIME) >= 1 }
        // A short real pause lets any second upload arrive before the count must be exactly one.
        Thread.sleep(300)
        assertEquals(1, shows(AdTrigger.GLOBAL_TIME))
    }

    @Test
    fun pageModeWaitsForATabOrPageWhoseKeyTheConfigLists() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.goNativeTab("vip") // no key
        expire()
        main.goNativeTab("home")
        // The expiry on the keyless vip tab left the ad pending. Switching to home, a listed key,
        // shows it.
        waitUntil(10000) { shows(AdTrigger.PAGE_TIME) == 1 }
        main.goNativeTab("vip")
        IntersTimer.start()
        expire()
        // Opening comic details, a listed page, releases the second pending ad, and it counts only
        // under the page trigger.
        Robolectric.buildActivity(ComicDetailsActivity::class.java,
            Intent(App.instance, ComicDetailsActivity::class.java).putExtra("id", "101")).setup()
        waitUntil(10000) { shows(AdTrigger.PAGE_TIME) == 2 }
        assertEquals(0, shows(AdTrigger.GLOBAL_TIME))
    }
}
