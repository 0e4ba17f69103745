/*
 * Drives the crash path and then the crash screen. Calling the installed default
 * uncaught-exception handler must open ErrorActivity and upload an error log that contains the
 * exception message. The screen's button then copies a support number to the clipboard under a
 * fixed label. loadServerConfig runs first so the server config is in place.
 */
package com.galrivik.vault.ui.activity

import android.content.ClipboardManager
import android.content.Context
import com.galrivik.vault.App
import com.galrivik.vault.TestServer
import com.galrivik.vault.loadServerConfig
import com.galrivik.vault.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ErrorActivityTest {

    @Test
    fun aCrashOpensTheCrashScreenWhichCopiesTheServiceQq() {
        loadServerConfig()
        // The handler is called directly on the test thread instead of throwing, so the test keeps
        // running. "boom-42" is the marker searched for in the uploaded logs.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom-42"))
        val started = shadowOf(App.instance).nextStartedActivity
        assertEquals(ErrorActivity::class.java.name, started.component?.className)
        // errorLogs is read under its own lock because the upload fills it on another thread.
        waitUntil { synchronized(TestServer.server.errorLogs) { TestServer.server.errorLogs.any { it["errorLogs"].asString.contains("boom-42") } } }

        val screen = Robolectric.buildActivity(ErrorActivity::class.java, started).setup().get()
        screen.binding.button.performClick()
        val clip = (App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("800123456", clip.getItemAt(0).text)
        assertTrue(clip.description.label == "客服QQ")
    }
}
