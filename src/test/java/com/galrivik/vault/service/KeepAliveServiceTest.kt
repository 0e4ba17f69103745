/*
 * Checks the link between App's foreground tracking and KeepAliveService. When an activity reaches
 * the front, the service is started and an open-app record is posted to TestServer, and App keeps
 * that record's id in recordsId. The service then runs in the foreground on a channel with minimum
 * importance. When the activity stops, the service is stopped and recordsId is replaced by the id
 * of the close-app record.
 */
package com.galrivik.vault.service

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.galrivik.vault.App
import com.galrivik.vault.TestServer
import com.galrivik.vault.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeepAliveServiceTest {

    @Test
    fun appInFrontKeepsServiceWithNotificationAndBackgroundEndsIt() {
        val server = TestServer.server
        val app = RuntimeEnvironment.getApplication() as App
        // The size is taken before the activity exists, so the wait below counts only the record
        // this test causes.
        val opened = server.openRecords.size
        val activity = Robolectric.buildActivity(Activity::class.java).setup()

        // the app came to the front: the service is started and an open-app record is kept
        val started = shadowOf(app).nextStartedService
        assertEquals(KeepAliveService::class.java.name, started.component?.className)
        // recordsId and the server record are both set after a request, so they are polled rather
        // than asserted at once.
        waitUntil { app.recordsId != null && server.openRecords.size == opened + 1 }
        assertEquals(server.openRecords.last().first, app.recordsId)

        // Replaying the recorded start intent into a built service runs onCreate and
        // onStartCommand, which post the foreground notification checked next.
        val service = Robolectric.buildService(KeepAliveService::class.java, started).create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertNotNull(notification)
        assertEquals("keep_alive_channel", notification.channelId)
        assertEquals(1001, shadowOf(service).lastForegroundNotificationId)
        val manager = app.getSystemService(NotificationManager::class.java)
        assertEquals(NotificationManager.IMPORTANCE_MIN, manager.getNotificationChannel("keep_alive_channel").importance)

        // to the background: the service is stopped and the close-app record id replaces it
        activity.pause().stop()
        val stopped: Intent = shadowOf(app).nextStoppedService
        assertEquals(KeepAliveService::class.java.name, stopped.component?.className)
        // The close record lands on the server asynchronously, so the check waits until its id
        // becomes recordsId.
        waitUntil { app.recordsId == server.closeRecords.lastOrNull()?.first }
    }
}
