/*
 * Tests the ad-decision methods on AppDataManager against one SystemInfoData built from two
 * UserAdConfigs, one for members and one for ordinary users, along with the refund switches and
 * the ad data cache. AppDataManager is a singleton object whose state carries over between tests,
 * so each config test installs its config first with setSystemInfoData. The front-ad cycle reads
 * its look count and open time from SpUtil under KEY_USER_LOOK_COUNT and KEY_USER_OPEN_TIME. The
 * test writes those keys directly to move the cycle forward without showing any ads.
 */
package com.galrivik.vault.config

import com.galrivik.vault.App
import com.galrivik.vault.common.utils.SpUtil
import com.galrivik.vault.data.model.remote.AdData
import com.galrivik.vault.data.model.remote.RefundConfigData
import com.galrivik.vault.data.model.remote.system.SystemInfoData
import com.galrivik.vault.data.model.remote.system.UserAdConfigs
import com.galrivik.vault.data.model.remote.system.UserAdConfigs.PageCode
import com.galrivik.vault.data.model.remote.system.UserAdConfigs.PositionConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDataManagerTest {

    /**
     * Config for non-members. Page interstitials are listed only for "detail" and "home". The
     * "navigation_changed" position is switched on with "1" and "free_vip" is off with "0". The
     * front ad is allowed at most 2 rounds in each 1-day cycle.
     */
    private val normal = UserAdConfigs(
        pageInterstitialPages = listOf(PageCode("detail"), PageCode("home")),
        interstitialPositionConfig = listOf(PositionConfig("navigation_changed", "1"), PositionConfig("free_vip", "0")),
        pageInterstitialAdEnabled = true, globalInterstitialAdEnabled = false,
        bannerAdEnabled = true, feedAdEnabled = true, chapterAdEnabled = true, cycleDays = 1, cycleRounds = 2
    )
    /**
     * Config for members. Every ad flag is off except the global interstitial. cycleDays is 0,
     * which the first test shows blocks the front ad even though cycleRounds is 5.
     */
    private val member = UserAdConfigs(
        pageInterstitialAdEnabled = false, globalInterstitialAdEnabled = true,
        bannerAdEnabled = false, feedAdEnabled = false, chapterAdEnabled = false, cycleDays = 0, cycleRounds = 5
    )

    /**
     * Argument order matters: the member config comes first and the normal one second, and the
     * true/false assertions below depend on it.
     */
    private fun useConfig() = AppDataManager.setSystemInfoData(SystemInfoData(member, normal))

    @Test
    fun frontAdShowsOncePerCycleUpToTheRounds() {
        useConfig()
        val context = App.instance
        assertTrue(AppDataManager.isShowFrontAd(false)) // no open time yet: a new cycle starts
        // A stored count of 1 means one front ad has already been seen. With cycleRounds 2, counts
        // 0 and 1 still allow an ad, and count 2 does not.
        SpUtil.putInt(context, "KEY_USER_LOOK_COUNT", 1)
        assertTrue(AppDataManager.isShowFrontAd(false))
        SpUtil.putInt(context, "KEY_USER_LOOK_COUNT", 2)
        assertFalse(AppDataManager.isShowFrontAd(false)) // rounds used up in this cycle
        // Moving the open time 25 hours back passes the 1-day cycle. The next check starts a new
        // cycle, resets the count to 0 (asserted just after) and allows the ad again.
        SpUtil.putLong(context, "KEY_USER_OPEN_TIME", System.currentTimeMillis() - 25L * 60 * 60 * 1000)
        assertTrue(AppDataManager.isShowFrontAd(false)) // the cycle ran out: count starts over
        assertEquals(0, SpUtil.getInt(context, "KEY_USER_LOOK_COUNT", -1))
        assertFalse(AppDataManager.isShowFrontAd(true)) // members: zero cycle days, no front ad
    }

    @Test
    fun interstitialKeysAndModesFollowTheUserKind() {
        useConfig()
        // Only listed page codes match, so "search" and the empty key are refused for a
        // non-member.
        assertTrue(AppDataManager.shouldShowIntersAd("detail", false))
        assertFalse(AppDataManager.shouldShowIntersAd("search", false))
        assertFalse(AppDataManager.shouldShowIntersAd("", false))
        assertFalse(AppDataManager.shouldShowIntersAd("detail", true))
        // Special positions use the "1" or "0" string in interstitialPositionConfig as their
        // on/off switch.
        assertTrue(AppDataManager.shouldShowSpecialIntersAd("navigation_changed", false))
        assertFalse(AppDataManager.shouldShowSpecialIntersAd("free_vip", false))
        // Global mode follows globalInterstitialAdEnabled: false in the normal config and true in
        // the member config.
        assertFalse(AppDataManager.isGlobalIntersMode(false))
        assertTrue(AppDataManager.isGlobalIntersMode(true))
        assertTrue(AppDataManager.pageIntersEnable(false) && AppDataManager.isIntersAdEnabled(false))
        assertTrue(AppDataManager.globalIntersEnable(true) && AppDataManager.isIntersAdEnabled(true))
    }

    @Test
    fun adFlagsPerVipState() {
        useConfig()
        assertTrue(AppDataManager.isShowBanner(false))
        assertFalse(AppDataManager.isShowBanner(true))
        assertTrue(AppDataManager.isShowNative(false))
        assertFalse(AppDataManager.isShowNative(true))
        assertTrue(AppDataManager.isShowChapter(false))
        assertFalse(AppDataManager.isShowChapter(true))
    }

    @Test
    fun refundSwitches() {
        // Each switch is an int with 1 meaning on. refundAdCount returns adCount only while
        // adEnabled is 1, so here it gives 0 and in the second config it gives 3.
        AppDataManager.setRefundConfig(RefundConfigData(entranceEnabled = 1, questionnaireEnabled = 0, adEnabled = 0, adCount = 3))
        assertTrue(AppDataManager.refundEntranceEnabled())
        assertFalse(AppDataManager.refundQuestionnaireEnabled())
        assertEquals(0, AppDataManager.refundAdCount()) // ads off: none to watch
        AppDataManager.setRefundConfig(RefundConfigData(entranceEnabled = 0, questionnaireEnabled = 1, adEnabled = 1, adCount = 3))
        assertFalse(AppDataManager.refundEntranceEnabled())
        assertTrue(AppDataManager.refundQuestionnaireEnabled())
        assertEquals(3, AppDataManager.refundAdCount())
    }

    @Test
    fun adDataComesBackFromTheCache() {
        AppDataManager.setAdData(AdData(combineInterstitial = "1", numberOfAds = 4))
        // clear() drops what the manager holds in memory. getAdData must therefore read the data
        // back from its cache for numberOfAds 4 to survive.
        AppDataManager.clear()
        assertEquals(4, AppDataManager.getAdData()?.numberOfAds)
        // combineInterstitial "1" is what turns the combined interstitial on.
        assertTrue(AppDataManager.shouldShowCombineIntersAd())
    }
}
