/*
 * Robolectric tests cover the private zone's payment offer and its comic list. In the first test,
 * the offer screen's chosen price is passed in the intent to the pay screen. The order stays
 * unpaid there until the test marks it paid on the server and cycles the pay screen through pause
 * and resume. That screen's OK result is then fed back to the offer screen. In the second test, a
 * non-member is sent to the zone screen; once the server user's expiry is set and the app
 * refetches the user, the same list opens a comic's details.
 */
package com.galrivik.vault.ui.activity.comic

import android.app.Activity
import android.content.Intent
import com.galrivik.vault.App
import com.galrivik.vault.TestServer
import com.galrivik.vault.databinding.UnlockSimiDialogBinding
import com.galrivik.vault.nextScreenOf
import com.galrivik.vault.server.markPaid
import com.galrivik.vault.shown
import com.galrivik.vault.signIn
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.mine.VIPPayActivity
import com.galrivik.vault.ui.dialog.new_dialog.UnlockSimiDialog
import com.galrivik.vault.views
import com.galrivik.vault.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The private zone: its forced offer with the payment page, and its comics. */
@RunWith(RobolectricTestRunner::class)
class PrivateZoneActivityTest {

    /**
     * Reads TestServer.server on every access rather than caching it in a field.
     */
    private val server get() = TestServer.server

    @Test
    fun theForcedOfferStartsAnOrderThatStaysUnpaidUntilTheServerIsPaid() {
        signIn()
        val offer = Robolectric.buildActivity(PrivateZoneActivity::class.java,
            Intent(App.instance, PrivateZoneActivity::class.java).putExtra("forcePay", true)).setup().get()
        // With forcePay set, the back button is hidden, so the offer cannot be left that way.
        assertFalse(offer.binding.topView.back.isShown)
        waitUntil { offer.binding.recyclerView.childCount == 2 }
        // The second price row's id, "pz-90", is passed on as the priceId extra.
        offer.binding.recyclerView.getChildAt(1).performClick()
        offer.binding.pay.performClick()
        val payIntent = shadowOf(offer).nextStartedActivity
        assertEquals("pz-90", payIntent.getStringExtra("priceId"))

        val pay = Robolectric.buildActivity(VIPPayActivity::class.java, payIntent).setup()
        waitUntil { pay.get().binding.status.text == "支付未完成" }
        // Reads the newest order while holding the lock on server.orders.
        val order = synchronized(server.orders) { server.orders.values.last() }
        assertEquals("pz-90", order.packageId)
        assertFalse(pay.get().isFinishing || App.isPrivateZoneVip)

        server.markPaid(order.id) // the billing stand-in pays only on a test's call
        // The pay screen only sees the new paid state after a pause and resume.
        pay.pause().resume()
        waitUntil { pay.get().isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(pay.get()).resultCode)
        assertTrue(App.isPrivateZoneVip)
        // Handing the OK result back finishes the offer screen and starts MainActivity.
        shadowOf(offer).receiveResult(payIntent, Activity.RESULT_OK, null)
        assertTrue(offer.isFinishing)
        assertEquals(MainActivity::class.java.name, nextScreenOf(offer))
    }

    @Test
    fun aComicIsOfferedTheZoneFirstAndOpensForAMember() {
        val user = signIn()
        val comics = Robolectric.buildActivity(PrivateZoneComicActivity::class.java).setup().get()
        waitUntil { comics.binding.recyclerView.childCount == 2 }
        // A non-member's tap opens the unlock dialog, and its yes button leads to the zone's offer
        // screen.
        comics.binding.recyclerView.getChildAt(0).performClick()
        shown<UnlockSimiDialog>().views(UnlockSimiDialogBinding::bind).btnYes.performClick()
        assertEquals(PrivateZoneActivity::class.java.name, nextScreenOf(comics))

        // Sets the expiry on the server's user object, which the app's refetch below reads back.
        user.privateZoneExpiry = "2099-12-31 23:59:59"
        var loaded = false
        App.instance.fetchPrivateZoneLayer { loaded = true } // the user's data as the server now has it
        waitUntil { loaded }
        // After the refetch, the second comic opens its details with id "302".
        comics.binding.recyclerView.getChildAt(1).performClick()
        val details = shadowOf(comics).nextStartedActivity
        assertEquals("com.galrivik.vault.ui.activity.comic.ComicDetailsActivity", details.component?.className)
        assertEquals("302", details.getStringExtra("id"))
    }
}
