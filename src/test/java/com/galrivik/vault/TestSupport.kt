package com.galrivik.vault

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.galrivik.vault.common.DeviceIDManager
import com.galrivik.vault.common.utils.SpUtil
import com.galrivik.vault.server.StandInServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The stand-in server on the base URL's port, started once for all tests. */
object TestServer {
    val server: StandInServer by lazy { StandInServer(System.getProperty("server.port", "18080").toInt()).start() }
}

/**
 * Runs the main looper until done() holds (network answers arrive on other threads). Counts real
 * sleeps: Robolectric's clock stands still while the test waits.
 */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    var waited = 0L
    while (!done() && waited < timeoutMs) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
        Thread.sleep(10)
        waited += 10
    }
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue("condition not reached in $timeoutMs ms", done())
}

/** Loads the stand-in server's configuration into AppDataManager, as the app does; no main-screen flag is left from another test. */
fun loadServerConfig() {
    com.galrivik.vault.ui.activity.MainActivity.goVip = false
    com.galrivik.vault.ui.activity.MainActivity.goToSDK = false
    TestServer.server
    // Waits for this request's own answer: a config kept from an earlier test must not stand in for it.
    val config = com.galrivik.vault.viewmodel.system.SystemViewModel().apply { loadAllConfiguration() }
    waitUntil { config.loadingState.value == com.galrivik.vault.common.base.LoadingState.Success }
    com.galrivik.vault.ad.Config.setAdConfig(com.galrivik.vault.config.AppDataManager.getSystemInfoData()!!.ad!!)
}

/** Ad events the server got for one trigger point, in arrival order. */
fun adEventsOf(trigger: String) = synchronized(TestServer.server.adEvents) { TestServer.server.adEvents.toList() }.filter { it["triggerPoint"].asString == trigger }

/** The intent of the launcher screen the manifest declares. */
fun launcherIntent(): Intent = App.instance.packageManager.getLaunchIntentForPackage(App.instance.packageName)!!

/** Builds and shows the screen an intent names. */
fun open(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

/** Class name of the next screen the activity started. */
fun nextScreenOf(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

/**
 * The server's user of this install's device id (made now when it never logged in); waits for the
 * id, which the anti-fraud stand-in hands out on a thread of its own.
 */
fun deviceUser(): StandInServer.User {
    val sdk = App.instance.getSharedPreferences("shumei_stub", 0)
    waitUntil { DeviceIDManager.boxId != null && DeviceIDManager.boxId == sdk.getString("boxId", null) }
    return TestServer.server.userOfDevice(DeviceIDManager.boxId!!)
}

/** Signs this install's user in as the splash does: the server's token kept as TOKEN. */
fun signIn(): StandInServer.User = deviceUser().also {
    SpUtil.putString(App.instance, "TOKEN", TestServer.server.login(it.deviceId)["token"].asString)
}

/** The dialog of that type once it shows. */
inline fun <reified D : Dialog> shown(): D {
    waitUntil { ShadowDialog.getShownDialogs().any { it is D && it.isShowing } }
    return ShadowDialog.getShownDialogs().last { it is D } as D
}

/** The binding a dialog inflated (its content view). */
fun <B> Dialog.views(bind: (View) -> B): B =
    bind(window!!.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))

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


/** Runs block while the server answers path with an error, as when the network fails, then answers again. */
fun <T> failing(path: String, block: () -> T): T {
    val route = TestServer.server.routes[path]!!
    TestServer.server.routes[path] = { _, _ -> throw com.galrivik.vault.server.ApiError(500, "网络异常") }
    try {
        return block()
    } finally {
        TestServer.server.routes[path] = route
    }
}
