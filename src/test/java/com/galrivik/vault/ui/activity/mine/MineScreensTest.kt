/*
 * Robolectric tests cover the settings, nameplate, asset and refund screens. Each test opens its
 * screens through the shared `open` helper against the test server. The refund tests share
 * `refundFrom`, which seeds a paid order, sets the questionnaire flag in the server's seed data
 * and taps the refund entry of the first row. Each refund test then follows one branch: the
 * questionnaire, the recharge page, a failing preview, or the retain dialog. Results are handed
 * back by feeding result intents to the order screen and polling the first row's status after
 * re-laying it out.
 */
package com.galrivik.vault.ui.activity.mine

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.galrivik.vault.*
import com.galrivik.vault.databinding.DialogRefundRetainBinding
import com.galrivik.vault.databinding.DialogTipBinding
import com.galrivik.vault.dialog.TipDialog
import com.galrivik.vault.server.*
import com.galrivik.vault.ui.activity.vip.ComicOutActivity
import com.galrivik.vault.ui.adapter.mine.SetMedalAdapter
import com.galrivik.vault.ui.dialog.mine.RefundRetainDialog
import com.galrivik.vault.ui.fragment.mine.SetMedalFragment
import com.bumptech.glide.request.target.DrawableImageViewTarget
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineScreensTest {

    private val server get() = TestServer.server

    /**
     * type.cast turns a wrong screen class into an immediate failure instead of a later one.
     */
    private fun <A : Activity> screen(type: Class<A>): A = type.cast(open(Intent(App.instance, type)))

    /**
     * Gives the first row's status text, or null while that row has no bound view.
     */
    private fun status(screen: OrderActivity) =
        screen.binding.recyclerView.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.status)?.text

    @Test
    fun settingsClearCacheAndRefuseUnbindWithoutPhone() {
        loadServerConfig()
        val screen = screen(SettingActivity::class.java)
        screen.binding.unbindPhone.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "您还未绑定手机" }
        // The refused unbind starts no other screen.
        assertNull(nextScreenOf(screen))
        screen.binding.cleanCache.performClick()
        // The left button confirms clearing the cache.
        shown<TipDialog>().views(DialogTipBinding::bind).left.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "清理完成" }
    }

    private fun nameplates(): Pair<ChangeDecorationActivity, SetMedalFragment> {
        loadServerConfig()
        val screen = screen(ChangeDecorationActivity::class.java)
        // The screen is laid out so its fragments exist before the nameplate page is looked up.
        screen.layOut()
        val page = screen.supportFragmentManager.fragments.filterIsInstance<SetMedalFragment>().single()
        // Waits for three rows: the take-off row at position 0 and one row per nameplate.
        waitUntil { page.binding.recyclerView.adapter!!.itemCount == 3 }
        return screen to page
    }

    @Test
    fun wearSwapsNameplateAndTakeOffClearsIt() {
        val user = signIn().apply { comicModuleExpiry = "2199-01-01 00:00:00"; nameplateAssetImg = null }
        val (screen, page) = nameplates()
        val list = page.binding.recyclerView
        // dataBean holds only the nameplates, so dataBean index i is adapter position i + 1;
        // clicking position 1 gives worn flags [1, 0].
        fun worn() = (list.adapter as SetMedalAdapter).dataBean!!.map { it.useDress }
        // the nameplate's image load has landed (a later one would draw over the take-off)
        fun loaded() = DrawableImageViewTarget(screen.binding.medalIcon).request?.isRunning != true
        list.clickItem(1)
        waitUntil { worn() == listOf(1, 0) && user.nameplateAssetImg!!.endsWith("np1.png") }
        list.clickItem(2)
        waitUntil { worn() == listOf(0, 1) && user.nameplateAssetImg!!.endsWith("np2.png") && loaded() }
        // Position 0 takes off whatever is worn, leaving every flag 0 and no image.
        list.clickItem(0)
        waitUntil { worn() == listOf(0, 0) && user.nameplateAssetImg == null && loaded() }
        assertNull(screen.binding.medalIcon.drawable)
    }

    @Test
    fun aLockedNameplateIsRefused() {
        // With no comic module expiry, the second nameplate cannot be worn.
        val user = signIn().apply { comicModuleExpiry = null; nameplateAssetImg = null }
        nameplates().second.binding.recyclerView.clickItem(2)
        waitUntil { ShadowToast.getTextOfLatestToast() == "您还未拥有该装扮哦~" }
        assertNull(user.nameplateAssetImg)
    }

    @Test
    fun assetScreenOpensAndComicOutShowsFiveRowsAndInterstitial() {
        loadServerConfig()
        assertEquals("我的资产", screen(MineAssetActivity::class.java).binding.title.text)
        assertEquals(5, screen(ComicOutActivity::class.java).binding.recyclerView.adapter!!.itemCount)
        // Opening the comic-out screen fires an interstitial ad event.
        waitUntil { adEventsOf("out_inters").isNotEmpty() }
    }

    /** A new paid order on top of the orders: taps its refund entry. */
    private fun refundFrom(questionnaire: Int): Pair<OrderActivity, String> {
        loadServerConfig()
        val user = signIn()
        // A nanoTime-based id keeps this order distinct from orders made by other tests on the
        // shared server.
        val id = "t" + System.nanoTime()
        synchronized(server.orders) { server.orders[id] = Order(id, user.id, "comic-30") }
        server.markPaid(id)
        // The seed change stays in the server's seed data after this call returns.
        server.seed["refund"].asJsonObject["config"].asJsonObject.addProperty("questionnaireEnabled", questionnaire)
        val screen = screen(OrderActivity::class.java)
        waitUntil { screen.binding.recyclerView.adapter!!.itemCount > 0 }
        screen.layOut()
        // Taps refund on row 0, the newest order.
        screen.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.refund).performClick()
        return screen to id
    }

    @Test
    fun questionnaireOnLeadsToRefundDialog() {
        val (screen, id) = refundFrom(1)
        waitUntil { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val asked = shadowOf(screen).nextStartedActivityForResult
        val q = open(asked.intent) as RefundExplanationActivity
        // Submitting with the answer still empty keeps the questionnaire open.
        q.binding.submit.performClick()
        assertFalse(q.isFinishing)
        (q.binding.answers.getChildAt(0) as EditText).setText("不想看了")
        q.binding.submit.performClick()
        // The filled-in questionnaire returns RefundFlowData carrying the seeded order's id.
        val result = shadowOf(q).resultIntent
        assertEquals(id, (result.getSerializableExtra("refund_flow_data") as RefundFlowData).orderId)
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, result)
        shown<TipDialog>().views(DialogTipBinding::bind).left.performClick()
        // Re-lays out the list on every poll, so the status row is rebound until it reads
        // refunded.
        waitUntil { screen.layOut(); status(screen) == "已退款" }
    }

    @Test
    fun questionnaireOffDialogLeadsToRechargeThenRefund() {
        val (screen, _) = refundFrom(0)
        // The right button leads to the recharge page, which is started for a result.
        shown<TipDialog>().views(DialogTipBinding::bind).right.performClick()
        val recharge = shadowOf(screen).nextStartedActivityForResult
        val page = open(recharge.intent) as RefundRechargeActivity
        page.binding.btnRefund.performClick()
        shadowOf(screen).receiveResult(recharge.intent, Activity.RESULT_OK, shadowOf(page).resultIntent)
        waitUntil { screen.layOut(); status(screen) == "已退款" }
    }

    @Test
    fun withoutPreviewDialogComesAfterTwoSeconds() {
        val preview = server.routes.getValue("refund/preview")
        // The preview route is replaced by one that fails with "down", and the finally block puts
        // the original back.
        server.routes["refund/preview"] = { _, _ -> throw ApiError(500, "down") }
        try {
            refundFrom(0)
            waitUntil { ShadowToast.getTextOfLatestToast() == "down" }
            // The error shows as a toast and no dialog appears at once. The confirmation dialog
            // appears only later, without a preview.
            assertFalse(ShadowDialog.getShownDialogs().any { it is TipDialog })
            shown<TipDialog>()
        } finally {
            server.routes["refund/preview"] = preview
        }
    }

    @Test
    fun rechargeOpensPaymentAndRetainDialogTellsWhetherToRefund() {
        loadServerConfig()
        signIn()
        // Builds a fresh recharge page for order "o1" on each call.
        fun page() = open(RefundRechargeActivity.intentOf(App.instance, RefundFlowData("o1"))) as RefundRechargeActivity
        val screen = page()
        waitUntil { screen.binding.btnRecharge.isEnabled }
        screen.binding.btnRecharge.performClick()
        val pay = shadowOf(screen).nextStartedActivityForResult
        assertEquals(VIPPayActivity::class.java.name, pay.intent.component!!.className)
        assertEquals("comic-30", pay.intent.getStringExtra("priceId"))
        // A cancelled payment leaves the recharge page open.
        shadowOf(screen).receiveResult(pay.intent, Activity.RESULT_CANCELED, null)
        assertFalse(screen.isFinishing)
        // The first page's back leads to continueMember and must return false; a second page leads
        // to stillRefund and must return true.
        listOf(screen to false, page() to true).forEach { (p, goOn) ->
            p.binding.back.performClick()
            val retain = shown<RefundRetainDialog>().views(DialogRefundRetainBinding::bind)
            (if (goOn) retain.stillRefund else retain.continueMember).performClick()
            assertTrue(p.isFinishing)
            // The default is the opposite of the expected value, so a missing extra fails the
            // check.
            assertEquals(goOn, shadowOf(p).resultIntent.getBooleanExtra("continue_refund", !goOn))
        }
    }
}
