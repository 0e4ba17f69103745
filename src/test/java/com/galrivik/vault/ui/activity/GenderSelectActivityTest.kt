/*
 * Each test either signs in with signIn or leaves nobody signed in, then launches
 * GenderSelectActivity and clicks its views. It checks the gender held by the server-side user and
 * by App.instance.userInfo, and which screen opens next. The confirm button stays disabled until a
 * gender is picked. Picking one swaps both images, so only the picked one shows its "true"
 * drawable.
 */
package com.galrivik.vault.ui.activity

import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.TestServer
import com.galrivik.vault.nextScreenOf
import com.galrivik.vault.signIn
import com.galrivik.vault.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Gender selection after the first cold start: pick, skip, a refused update. */
@RunWith(RobolectricTestRunner::class)
class GenderSelectActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so the binding's views exist
     * and respond to clicks.
     */
    private fun launch() = Robolectric.buildActivity(GenderSelectActivity::class.java).setup().get()

    @Test
    fun aPickedGenderIsSavedAndTheMainScreenOpens() {
        val user = signIn()
        val screen = launch()
        // Nothing is picked yet, so the button must refuse to submit.
        assertFalse(screen.binding.button.isEnabled)
        screen.binding.girl.performClick()
        assertEquals(R.drawable.select_girl_true, shadowOf(screen.binding.girl.drawable).createdFromResId)
        screen.binding.boy.performClick()
        // Picking boy after girl sets the girl image back to its "false" drawable.
        assertEquals(R.drawable.select_girl_false, shadowOf(screen.binding.girl.drawable).createdFromResId)
        assertEquals(R.drawable.select_boy_true, shadowOf(screen.binding.boy.drawable).createdFromResId)
        assertTrue(screen.binding.button.isEnabled)
        screen.binding.button.performClick()
        // The update goes to the server before the screen closes, so finishing marks the point
        // where the saved gender can be read.
        waitUntil { screen.isFinishing }
        assertEquals("男", user.gender)
        assertEquals("男", App.instance.userInfo.gender)
        assertEquals(MainActivity::class.java.name, nextScreenOf(screen))
    }

    @Test
    fun skipSavesAnUnknownGender() {
        // The gender is set beforehand so the test shows that skip overwrites an existing value
        // instead of leaving it.
        val user = signIn().apply { gender = "女" }
        val screen = launch()
        screen.binding.jump.performClick()
        waitUntil { screen.isFinishing }
        assertEquals("未知", user.gender)
        assertEquals(MainActivity::class.java.name, nextScreenOf(screen))
    }

    @Test
    fun aRefusedUpdateShowsTheServersMessageAndStays() {
        // Touching the server starts it while nobody is signed in. The update is then refused, and
        // its message shows as a toast.
        TestServer.server // nobody signed in: the server refuses
        val screen = launch()
        screen.binding.girl.performClick()
        screen.binding.button.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertFalse(screen.isFinishing)
        // A refused update starts no screen and leaves this one open.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }
}
