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

/** Signs a new user in on the stand-in server and keeps the token where the app reads it. */
fun signIn(deviceId: String = "device-" + java.util.UUID.randomUUID()): String {
    val token = TestServer.server.login(deviceId)["token"].asString
    com.galrivik.vault.common.utils.SpUtil.putString(App.instance, "TOKEN", token)
    return token
}

/** Measures and lays out a screen, so list items exist to be clicked. */
fun android.app.Activity.layOut() {
    val spec = { size: Int -> android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY) }
    window.decorView.measure(spec(1080), spec(1920))
    window.decorView.layout(0, 0, 1080, 1920)
}

/** Clicks item position of a list after laying the screen out. */
fun androidx.recyclerview.widget.RecyclerView.clickItem(position: Int) {
    (context as android.app.Activity).layOut()
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/** Behaviour records the server got for one trigger point. */
fun behaviorsOf(trigger: String) =
    synchronized(TestServer.server.behaviors) { TestServer.server.behaviors.toList() }.filter { it["triggerPoint"].asString == trigger }

/** The view binding of a dialog's content. */
fun <B> android.app.Dialog.views(bind: (android.view.View) -> B): B =
    bind(window!!.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
