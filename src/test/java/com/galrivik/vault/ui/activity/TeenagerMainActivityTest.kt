/*
 * Walks through teen mode. With TEENAGER set, TeenagerMainActivity lists two groups from
 * TestServer. An item click opens ComicDetailsActivity with the comic id, and "more" opens a full
 * list of the group's rows. The exit view opens TeenagerActivity, whose button clears the flag and
 * opens MainActivity. Two back presses leave the app. The second press calls System.exit, so
 * exitTrapped installs a SecurityManager that turns the exit into an exception.
 */
package com.galrivik.vault.ui.activity

import android.content.Intent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.TestServer
import com.galrivik.vault.common.utils.SpUtil
import com.galrivik.vault.databinding.ItemTeenagerMainBinding
import com.galrivik.vault.nextScreenOf
import com.galrivik.vault.open
import com.galrivik.vault.ui.activity.mine.TeenagerActivity
import com.galrivik.vault.waitUntil
import java.security.Permission
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Teen mode: the grouped list, more, comics, exit to its setting, double back. */
@RunWith(RobolectricTestRunner::class)
class TeenagerMainActivityTest {

    private val app get() = App.instance

    /** Runs block with System.exit turned into a SecurityException (the JVM must go on). */
    @Suppress("DEPRECATION")
    private fun exitTrapped(block: () -> Unit) {
        // The previous manager is saved so the finally block can put it back even when block
        // throws.
        val before = System.getSecurityManager()
        System.setSecurityManager(object : SecurityManager() {
            // Every other permission check is allowed, so only the exit is blocked.
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            block()
        } finally {
            System.setSecurityManager(before)
        }
    }

    @Test
    fun teenHomeListsGroupsOpensMoreAndComicsExitsToItsSettingAndLeavesOnDoubleBack() {
        TestServer.server
        SpUtil.putBoolean(app, "TEENAGER", true)
        // The teen home is opened by its class name string.
        val home = open(Intent().setClassName(app, "com.galrivik.vault.ui.activity.TeenagerMainActivity")) as ComponentActivity
        val list = home.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.childCount == 2 }
        val group = ItemTeenagerMainBinding.bind(list.getChildAt(0))
        assertEquals("经典名著", group.name.text)
        assertEquals(3, group.items.childCount)
        // The second item of the first group is comic "202".
        group.items.getChildAt(1).performClick()
        val comic = shadowOf(home).nextStartedActivity
        assertEquals("com.galrivik.vault.ui.activity.comic.ComicDetailsActivity", comic.component?.className)
        assertEquals("202", comic.getStringExtra("id"))

        group.more.performClick()
        val details = open(shadowOf(home).nextStartedActivity)
        val rows = details.findViewById<RecyclerView>(R.id.recyclerView)
        // The full list holds four rows; the fourth opens comic "204".
        waitUntil { rows.childCount == 4 }
        rows.getChildAt(3).performClick()
        assertEquals("204", shadowOf(details).nextStartedActivity.getStringExtra("id"))

        home.findViewById<View>(R.id.tvExit).performClick()
        val setting = open(shadowOf(home).nextStartedActivity) as TeenagerActivity
        setting.binding.button.performClick()
        // The default of true means a false result shows the button really cleared the flag.
        assertFalse(SpUtil.getBoolean(app, "TEENAGER", true))
        assertEquals(MainActivity::class.java.name, nextScreenOf(setting))

        home.onBackPressedDispatcher.onBackPressed()
        // The first back press only warns with a toast and keeps the screen open.
        waitUntil { ShadowToast.getTextOfLatestToast() == "再按一次退出应用" }
        assertFalse(home.isFinishing)
        // The second back press exits. The trap turns the exit into the expected
        // SecurityException, and the activity is already finishing when it is raised.
        exitTrapped { assertThrows(SecurityException::class.java) { home.onBackPressedDispatcher.onBackPressed() } }
        assertTrue(home.isFinishing)
    }
}
