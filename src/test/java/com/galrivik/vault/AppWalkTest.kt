/*
 * Drives the app under Robolectric from the launcher intent. It waits for a user and the splash
 * fragment, then clicks the watch-ad button until the splash finishes. Next it skips gender
 * selection and opens each named tab of MainActivity, checking that the tab built views and
 * carries the tab's tag.
 */
package com.galrivik.vault

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.cssky.splash.fragment.SplashFragment
import com.galrivik.vault.ui.activity.GenderSelectActivity
import com.galrivik.vault.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The whole app from its launcher: splash ads, gender selection, then every tab of the main screen. */
@RunWith(RobolectricTestRunner::class)
class AppWalkTest {

    @Test
    fun fromTheLauncherThroughEveryTab() {
        // Touching the lazy server starts it before any screen makes a request.
        TestServer.server
        val splash = open(launcherIntent()) as FragmentActivity
        val fragment = { splash.supportFragmentManager.fragments.filterIsInstance<SplashFragment>().lastOrNull() }
        waitUntil { App.instance.userInfo.id != null && fragment()?.view != null }
        // Each pass clicks the one matching button and waits for hasLookAdNum to rise by one or
        // for the splash to finish. single() fails the test unless exactly one button matches.
        while (!splash.isFinishing) {
            val seen = fragment()!!.hasLookAdNum
            val found = ArrayList<View>()
            fragment()!!.requireView().findViewsWithText(found, "看广告", View.FIND_VIEWS_WITH_TEXT)
            found.filterIsInstance<Button>().single().performClick()
            waitUntil { fragment()!!.hasLookAdNum == seen + 1 || splash.isFinishing }
        }
        val gender = open(shadowOf(splash).nextStartedActivity) as GenderSelectActivity
        gender.binding.jump.performClick()
        waitUntil { shadowOf(gender).peekNextStartedActivity() != null }
        val main = open(shadowOf(gender).nextStartedActivity) as MainActivity
        for (page in listOf("home", "bookshelf", "novel", "role_companion", "video", "youliao", "profile", "vip")) {
            main.goNativeTab(page)
            val tab = main.currentFragment!!
            // A tab counts as loaded once its root ViewGroup has a child. A missing or non-group
            // view counts as zero.
            waitUntil { (tab.view as? ViewGroup)?.childCount ?: 0 > 0 }
            assertEquals(page, tab.tag)
        }
        assertTrue(App.instance.userInfo.id != null)
    }
}
