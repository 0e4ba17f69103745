package com.galrivik.vault

import android.os.Looper
import com.galrivik.vault.server.StandInServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** The stand-in server on the base URL's port, started once for all tests. */
object TestServer {
    val server: StandInServer by lazy { StandInServer().start() }
}

/**
 * Runs the main looper until done() holds (network answers arrive on other threads). Counts real
 * sleeps: Robolectric's clock stands still while the test waits.
 */
fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    var waited = 0L
    while (!done() && waited < timeoutMs) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
        Thread.sleep(10)
        waited += 10
    }
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue("condition not reached in $timeoutMs ms", done())
}

/** Loads the stand-in server's configuration into AppDataManager, as the app does. */
fun loadServerConfig() {
    TestServer.server
    com.galrivik.vault.viewmodel.system.SystemViewModel().loadAllConfiguration()
    waitUntil { com.galrivik.vault.config.AppDataManager.getSystemInfoData()?.ad?.id == "1001" }
    com.galrivik.vault.ad.Config.setAdConfig(com.galrivik.vault.config.AppDataManager.getSystemInfoData()!!.ad!!)
}

/** Ad events the server got for one trigger point, in arrival order. */
fun adEventsOf(trigger: String) = synchronized(TestServer.server.adEvents) { TestServer.server.adEvents.toList() }.filter { it["triggerPoint"].asString == trigger }
