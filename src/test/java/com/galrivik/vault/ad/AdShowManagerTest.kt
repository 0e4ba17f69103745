/*
 * Checks AdShowManager and the ad state delegates against the test server. Each test loads the
 * server config, then shows ads or calls delegate callbacks directly. It then reads back the ad
 * events the server got, filtered by trigger point. Uploads arrive on other threads, so every
 * check first waits for a known count. Each test uses its own trigger names, so events left by
 * other tests never match.
 */
package com.galrivik.vault.ad

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.App
import com.galrivik.vault.ad.adaction.BannerAdStateDelegate
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.ad.adaction.RewardAdStateDelegate
import com.galrivik.vault.ad.adaction.SplashAdStateDelegate
import com.galrivik.vault.adEventsOf
import com.galrivik.vault.loadServerConfig
import com.galrivik.vault.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdShowManagerTest {

    private lateinit var activity: Activity
    private lateinit var container: FrameLayout
    /**
     * Read on each use, so it always refers to the app-wide App.adsViewModel.
     */
    private val vm get() = App.adsViewModel

    @Before
    fun setUp() {
        // Config comes first, because the ad config that loadServerConfig sets must be in place
        // before any ad is shown.
        loadServerConfig()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
    }

    /** The types uploaded for each ad of the trigger, all of one ad sharing its group and ad id. */
    private fun eventsPerAd(trigger: String, count: Int): List<Set<String>> {
        // This waits for count distinct ad ids, not for all their events, so callers first wait
        // for exact event counts.
        waitUntil { adEventsOf(trigger).map { it["adUniqueId"].asString }.distinct().size == count }
        return adEventsOf(trigger).groupBy { it["adUniqueId"].asString }.values.map { events ->
            assertEquals(1, events.map { it["groupId"].asString }.distinct().size)
            events.map { it["type"].asString }.toSet()
        }
    }

    @Test
    fun everyAdKindUploadsItsEventsUnderOneGroupAndAdId() {
        val banner = BannerAdStateDelegate(vm, "t_banner")
        AdShowManager.showBannerAd(activity, container, banner, false)
        AdShowManager.showNativeAd(activity, FrameLayout(activity), NativeAdStateDelegate(vm, "t_native"), false)
        AdShowManager.showIntersAd(activity, IntersAdStateDelegate(vm, "t_inters"), false)
        AdShowManager.showRewardAd(activity, RewardAdStateDelegate(vm, "t_reward"), false)
        AdShowManager.showSplashAd(activity, FrameLayout(activity), SplashAdStateDelegate(vm, "t_splash"))
        // The banner's request and show events must arrive before the click, so its view is
        // already in container.
        waitUntil { adEventsOf("t_banner").size == 2 }
        container.getChildAt(0).performClick()
        // Close is driven through the delegate directly. The empty AdEcpmInfo and "t" carry
        // nothing the test checks.
        banner.onAdClose(AdEcpmInfo(), "t")

        // Four events means request, show, click and close. Comparing sets then ignores their
        // order.
        waitUntil { adEventsOf("t_banner").size == 4 }
        assertEquals(listOf(setOf("request", "show", "click", "close")), eventsPerAd("t_banner", 1))
        assertEquals("广告", (container.getChildAt(0) as TextView).text)
        assertEquals(listOf(setOf("request", "show")), eventsPerAd("t_native", 1))
        assertEquals(listOf(setOf("request", "show", "close")), eventsPerAd("t_inters", 1))
        assertEquals(listOf(setOf("request", "show", "close")), eventsPerAd("t_reward", 1))
        assertEquals(listOf(setOf("request", "show", "close")), eventsPerAd("t_splash", 1))
    }

    @Test
    fun showIsUploadedOnceAndAMissingRequestIdIsFilled() {
        // The group id given here is the one the close event must carry.
        val delegate = IntersAdStateDelegate(vm, "t_once", combineIntersGroupId = "group-7")
        // The second show is not uploaded, since only two events arrive: the first show and the
        // close.
        delegate.onAdShow(AdEcpmInfo().apply { requestId = "0" }, "a")
        delegate.onAdShow(AdEcpmInfo().apply { requestId = "r-2" }, "b")
        delegate.onAdClose(AdEcpmInfo().apply { requestId = "r-3" }, "c")
        waitUntil { adEventsOf("t_once").size == 2 }
        val show = adEventsOf("t_once").first { it["type"].asString == "show" }
        val close = adEventsOf("t_once").first { it["type"].asString == "close" }
        assertEquals("show", show["type"].asString)
        // The stored requestId "0" was replaced by a generated one starting with ks-.
        assertTrue(show["requestId"].asString.startsWith("ks-"))
        assertEquals("r-3", close["requestId"].asString)
        assertEquals("group-7", close["groupId"].asString)
    }

    @Test
    fun rewardCountsOnlyWhenItArrived() {
        val watched = RewardAdStateDelegate(vm, "t_watched")
        AdShowManager.showRewardAd(activity, watched, false)
        // Three events (request, show, close) mean the ad ran to its end before the reward flag is
        // read.
        waitUntil { adEventsOf("t_watched").size == 3 }
        assertTrue(watched.isRewardArrived())

        val quit = RewardAdStateDelegate(vm, "t_quit")
        // Shown and closed with no reward callback, so isRewardArrived stays false.
        quit.onAdShow(AdEcpmInfo(), "q")
        quit.onAdClose(AdEcpmInfo(), "q")
        assertFalse(quit.isRewardArrived())
    }

    @Test
    fun vipUsersAndGoneScreensGetNoAdButTheReward() {
        // true marks a VIP user, and none of these three calls uploads anything.
        AdShowManager.showIntersAd(activity, IntersAdStateDelegate(vm, "t_vip"), true)
        val vipReward = RewardAdStateDelegate(vm, "t_vip")
        AdShowManager.showRewardAd(activity, vipReward, true)
        AdShowManager.showBannerAd(activity, container, BannerAdStateDelegate(vm, "t_vip"), true)
        // Once the activity has finished, or with a null activity, interstitials are skipped too.
        activity.finish()
        AdShowManager.showIntersAd(activity, IntersAdStateDelegate(vm, "t_gone"), false)
        AdShowManager.showIntersAd(null, IntersAdStateDelegate(vm, "t_gone"), false)
        // A live activity and a non-VIP flag, so this ad does upload. Its two events bound the
        // wait.
        AdShowManager.showNativeAd(Robolectric.buildActivity(Activity::class.java).setup().get(), container, NativeAdStateDelegate(vm, "t_member"), false)
        waitUntil { adEventsOf("t_member").size == 2 } // uploads before it have arrived too
        assertTrue(adEventsOf("t_vip").isEmpty() && adEventsOf("t_gone").isEmpty())
        assertTrue(vipReward.isRewardArrived()) // VIP users get the reward without the ad
    }
}
