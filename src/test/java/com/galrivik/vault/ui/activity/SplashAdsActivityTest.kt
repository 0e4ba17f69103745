/*
 * Exercises the cold-start flow of SplashAdsActivity. It covers signing in by device id or by a
 * stored token, the splash fragment's reward-ad button, and where the app routes after the ads.
 * Routing depends on the device user's fields on TestServer and on flags in SpUtil. The helpers
 * open the launcher, find the newest SplashFragment, click its ad button and wait until
 * hasLookAdNum goes up by one for each ad. Several tests change deviceUser() during the flow
 * because the server is asked about the user again after the ads.
 */
package com.galrivik.vault.ui.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.cssky.splash.fragment.SplashFragment
import com.galrivik.vault.App
import com.galrivik.vault.TestServer
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.Config
import com.galrivik.vault.adEventsOf
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.common.utils.SpUtil
import com.galrivik.vault.databinding.DialogTipBinding
import com.galrivik.vault.deviceUser
import com.galrivik.vault.dialog.TipDialog
import com.galrivik.vault.launcherIntent
import com.galrivik.vault.nextScreenOf
import com.galrivik.vault.open
import com.galrivik.vault.shown
import com.galrivik.vault.signIn
import com.galrivik.vault.ui.activity.comic.PrivateZoneActivity
import com.galrivik.vault.views
import com.galrivik.vault.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Cold start from the launcher against the stand-in server and its routing rules. */
@RunWith(RobolectricTestRunner::class)
class SplashAdsActivityTest {

    /**
     * Getters are used so each access reads the current server and app instance instead of a value
     * captured when the class was built.
     */
    private val server get() = TestServer.server
    private val app get() = App.instance
    /**
     * An expiry string assigned to the user's membership fields to make them a member.
     */
    private val member = "2099-12-31 23:59:59"

    /** Opens the launcher and waits until the user is signed in and the ad sequence shows. */
    private fun coldStart(): Activity {
        // Touching the server starts it before the launcher intent is opened.
        server
        val splash = open(launcherIntent())
        // Both sign-in and the fragment's view are needed before the ad button can be found and
        // clicked.
        waitUntil { app.userInfo.id != null && splashOf(splash).view != null }
        return splash
    }

    private fun splashOf(splash: Activity) =
        (splash as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<SplashFragment>().last()

    /** The splash's button that asks for the next reward ad. */
    private fun splashButton(splash: Activity): Button {
        val found = ArrayList<View>()
        splashOf(splash).requireView().findViewsWithText(found, "看广告", View.FIND_VIEWS_WITH_TEXT)
        // single() fails the test when no button, or more than one button, carries the text.
        return found.filterIsInstance<Button>().single()
    }

    /** Asks for n reward ads in turn; each is watched to its end. */
    private fun watchAds(splash: Activity, n: Int) = repeat(n) {
        // The count is read before the click so that each ad waits for exactly one more watched
        // ad.
        val before = splashOf(splash).hasLookAdNum
        splashButton(splash).performClick()
        waitUntil { splashOf(splash).hasLookAdNum == before + 1 }
    }

    @Test
    fun aFreshInstallLogsInWithTheDeviceIdWatchesTheAdsAndOpensGenderSelection() {
        val splash = coldStart()
        val user = deviceUser()
        assertEquals(user.id, app.userInfo.id)
        // The stored TOKEN must map on the server to the device user, which shows the login used
        // the device id.
        assertEquals(user.id, server.userIdOf(SpUtil.getString(app, "TOKEN")))
        assertTrue(synchronized(server.openRecords) { server.openRecords.any { it.second == user.id } })
        assertEquals("vault-ads", Config.getAppId())

        watchAds(splash, 3)
        waitUntil { splash.isFinishing }
        assertEquals(GenderSelectActivity::class.java.name, nextScreenOf(splash))
        // The last three reward closes with adType 4 carry lookAdNum 1, 2 and 3, one for each ad
        // in order.
        assertEquals(listOf(1, 2, 3), adEventsOf(AdTrigger.OUT_REWARDED.value).filter { it["type"].asString == "close" && it["adType"]?.asInt == 4 }.map { it["lookAdNum"].asInt }.takeLast(3))
        // Finishing the sequence counts as one front-ad look for the cycle checked in
        // AppDataManager.
        assertEquals(1, SpUtil.getInt(app, "KEY_USER_LOOK_COUNT", 0))
    }

    @Test
    fun aSecondResumeBeforeTheConfigAnswersBuildsOneSplashAndLogsInOnce() {
        val user = deviceUser()
        // Pausing and resuming before the config answers must not build a second splash or start a
        // second login.
        val splash = Robolectric.buildActivity(SplashAdsActivity::class.java, launcherIntent()).setup().pause().resume().get()
        waitUntil { app.userInfo.id != null && splashOf(splash).view != null }
        // The sleep and the looper idle let any late callbacks run before the fragments and tokens
        // are counted.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, splash.supportFragmentManager.fragments.count { it is SplashFragment })
        // The server keeps one token for each login, so exactly one token for this user means one
        // login.
        assertEquals(1, server.tokens.count { it.value == user.id })
    }

    @Test
    fun aStoredValidTokenIsCheckedInsteadOfANewLogin() {
        // signIn stores a valid TOKEN, so the cold start checks that token and keeps it rather
        // than logging in again.
        val user = signIn()
        val token = SpUtil.getString(app, "TOKEN")
        coldStart()
        assertEquals(user.id, app.userInfo.id)
        assertEquals(token, SpUtil.getString(app, "TOKEN"))
        assertEquals(1, server.tokens.count { it.value == user.id })
    }

    @Test
    fun aStaleTokenLogsInAgain() {
        // A token the server does not know fails the check, so a new login by device id stores a
        // fresh token.
        SpUtil.putString(app, "TOKEN", "stale")
        coldStart()
        assertEquals(deviceUser().id, server.userIdOf(SpUtil.getString(app, "TOKEN")))
    }

    @Test
    fun aPrivateZoneMemberGoesToTheMainScreenAtTheFirstAd() {
        SpUtil.putBoolean(app, "KEY_COUPON_SHOW", true)
        // A user who is a member of the private zone skips the ads: the first click opens the main
        // screen.
        deviceUser().privateZoneExpiry = member
        val splash = coldStart()
        splashButton(splash).performClick()
        assertTrue(splash.isFinishing)
        assertEquals(MainActivity::class.java.name, nextScreenOf(splash))
    }

    @Test
    fun aUserNeitherNoRiskNorMemberIsSentToTheForcedPayPageInsteadOfAnAd() {
        // noRisk is false and the user has no membership, so the ad button opens the pay page with
        // forcePay set instead of showing an ad.
        deviceUser().noRisk = false
        val splash = coldStart()
        splashButton(splash).performClick()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(PrivateZoneActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra("forcePay", false) && splash.isFinishing)
    }

    @Test
    fun aRiskLayerWithoutMembershipFoundAfterTheAdsLeadsToTheForcedPayPage() {
        val splash = coldStart()
        deviceUser().privateZoneLayer = "RISK" // the layer is fetched again when the ads are done
        watchAds(splash, 3)
        waitUntil { splash.isFinishing }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(PrivateZoneActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra("forcePay", false))
        // Showing the risk guide is also reported as a behaviour with its trigger point.
        waitUntil { synchronized(server.behaviors) { server.behaviors.any { it["triggerPoint"].asString == BehaviorTrigger.RISK_CONTROL_GUIDE_SHOWN.value } } }
    }

    @Test
    fun aRiskLayerWithMembershipGoesHomeAndTeenModeOpensTheTeenHome() {
        SpUtil.putBoolean(app, "KEY_COUPON_SHOW", true)
        SpUtil.putBoolean(app, "TEENAGER", true)
        deviceUser().apply { privateZoneLayer = "RISK"; comicModuleExpiry = member }
        // Counts the reward-ad shows with adType 4. An unchanged count after three rewards shows
        // that members get the rewards without ads.
        val rewardShows = { adEventsOf(AdTrigger.OUT_REWARDED.value).count { it["adType"]?.asInt == 4 && it["type"].asString == "show" } }
        val before = rewardShows()
        val splash = coldStart()
        watchAds(splash, 3) // a member's rewards come without the ads
        waitUntil { splash.isFinishing }
        // The TEENAGER flag sends the member to the teen home instead of the main screen.
        assertEquals("com.galrivik.vault.ui.activity.TeenagerMainActivity", nextScreenOf(splash))
        assertEquals(before, rewardShows())
    }

    @Test
    fun withoutATokenTheLayerIsNotConsulted() {
        SpUtil.putBoolean(app, "KEY_COUPON_SHOW", true)
        deviceUser().privateZoneLayer = "RISK"
        val splash = coldStart()
        watchAds(splash, 2)
        // The token is cleared before the last ad. The layer check is then skipped, so the RISK
        // layer is ignored and the main screen opens.
        SpUtil.putString(app, "TOKEN", "")
        watchAds(splash, 1)
        waitUntil { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, nextScreenOf(splash))
    }

    @Test
    fun afterAWatchedAdTheMemberTipOffersAnotherAdOrMembership() {
        SpUtil.putBoolean(app, "FIRST_LOOK_ADS", true) // the sequence was completed before
        val splash = coldStart()
        watchAds(splash, 1)
        // After a watched ad, the tip offers another ad on its left button and membership on its
        // right button.
        val tip = shown<TipDialog>().views(DialogTipBinding::bind)
        assertEquals("去看广告", tip.left.text)
        tip.left.performClick()
        waitUntil { splashOf(splash).hasLookAdNum == 2 }
        shown<TipDialog>().views(DialogTipBinding::bind).right.performClick()
        assertTrue(MainActivity.goVip)
        assertEquals(MainActivity::class.java.name, nextScreenOf(splash))
        // The static flags are reset so later tests start without a pending VIP jump.
        MainActivity.goVip = false
        MainActivity.setSplashGoVip(false)
    }
}
