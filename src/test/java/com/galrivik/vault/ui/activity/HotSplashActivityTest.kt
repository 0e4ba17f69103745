/*
 * Simulates coming back from the background. Stopping and restarting an SdkActivity must launch
 * HotSplashActivity. That screen finishes after the resume splash and the resume interstitial have
 * each reported three ad events, and the splash's events must be exactly request, show and close.
 */
package com.galrivik.vault.ui.activity

import android.content.Intent
import com.galrivik.vault.App
import com.galrivik.vault.adEventsOf
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.loadServerConfig
import com.galrivik.vault.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HotSplashActivityTest {

    @Test
    fun returningFromTheBackgroundShowsSplashThenTheDueInterstitialThenCloses() {
        loadServerConfig()
        // SdkActivity is used here as an ordinary foreground screen that the app can leave and
        // return to.
        val screen = Robolectric.buildActivity(SdkActivity::class.java).setup()
        screen.pause().stop()
        screen.start()
        val next: Intent = shadowOf(App.instance).nextStartedActivity
        assertEquals(HotSplashActivity::class.java.name, next.component?.className)

        val hot = Robolectric.buildActivity(HotSplashActivity::class.java, next).setup().get()
        waitUntil { hot.isFinishing }
        // Both triggers must reach three events; the splash's event types are checked just after.
        waitUntil { adEventsOf(AdTrigger.RESUME_INTERS.value).size == 3 && adEventsOf(AdTrigger.RESUME_SPLASH.value).size == 3 }
        assertEquals(setOf("request", "show", "close"), adEventsOf(AdTrigger.RESUME_SPLASH.value).map { it["type"].asString }.toSet())
    }
}
