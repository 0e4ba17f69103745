/*
 * Tests the VIP tab of the main screen and the exclusive wall screen it opens, against the test
 * server. The tests set the signed-in user's fields directly before the tab loads. vipTab builds
 * the main activity on the vip tab, and tab finds a child fragment of a given type and treats its
 * root view as the list. The first test buys a package and checks that the order stays unpaid,
 * then uses an owned avatar and draws a gift, while locked items only raise a toast. The second
 * swaps walls for a member and checks that a non-member is refused.
 */
package com.galrivik.vault.ui.fragment.vip

import android.content.Intent
import com.galrivik.vault.App
import com.galrivik.vault.TestServer
import com.galrivik.vault.clickItem
import com.galrivik.vault.loadServerConfig
import com.galrivik.vault.open
import com.galrivik.vault.signIn
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.mine.VIPPayActivity
import com.galrivik.vault.ui.activity.vip.ExclusiveWallActivity
import com.galrivik.vault.ui.adapter.vip.AvatarAdapter
import com.galrivik.vault.ui.adapter.vip.ExclusiveWallAdapter
import com.galrivik.vault.ui.adapter.vip.GiftAdapter
import com.galrivik.vault.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The VIP tab and the background walls it leads to. */
@RunWith(RobolectricTestRunner::class)
class VipFragmentTest {

    /**
     * Tests adjust the user before calling this, so the tab loads that user's state.
     */
    private fun vipTab(): Pair<MainActivity, VipFragment> {
        loadServerConfig()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.goNativeTab("vip")
        return main to main.currentFragment as VipFragment
    }

    /**
     * Exactly one attached child fragment of type F must exist, and its root view must be the
     * RecyclerView itself; otherwise single() or the cast throws.
     */
    private inline fun <reified F : androidx.fragment.app.Fragment> VipFragment.tab() =
        childFragmentManager.fragments.filterIsInstance<F>().single().requireView() as androidx.recyclerview.widget.RecyclerView

    /**
     * Only the latest toast is compared, so an earlier toast with the same text would satisfy it
     * too.
     */
    private fun assertToast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun packagesPayUnpaidAndTheDecorationTabsUseDrawAndRefuse() {
        // Clearing the expiry and the head image makes the user a non-member with no avatar in
        // use, which the later head image check starts from.
        val user = signIn().apply { comicModuleExpiry = null; headImgAssetImg = null }
        // Set before the tab is built, so the pay-method text names Alipay only; paying clears it,
        // as asserted below.
        MainActivity.onlyAliPay = true
        val (main, vip) = vipTab()
        waitUntil { vip.binding.packageList.adapter!!.itemCount == 3 && vip.binding.payMethods.text.isNotEmpty() }
        assertEquals("支付方式：支付宝", vip.binding.payMethods.text.toString())
        vip.binding.packageList.clickItem(1) // the joint packages follow the comic one, by sort
        vip.binding.pay.performClick()
        assertFalse(MainActivity.onlyAliPay)
        val payIntent = shadowOf(main).nextStartedActivity
        assertEquals("joint-90" to "会员页", payIntent.getStringExtra("priceId") to payIntent.getStringExtra("purchaseSource"))
        val pay = open(payIntent) as VIPPayActivity
        waitUntil { pay.binding.status.text == "支付未完成" }
        // The newest order on the server is the one this pay screen made; it is read under the
        // map's lock.
        val order = synchronized(TestServer.server.orders) { TestServer.server.orders.values.last() }
        assertEquals("joint-90" to false, order.packageId to order.paid)

        val avatars = vip.tab<AvatarFragment>()
        waitUntil { avatars.adapter!!.itemCount == 2 }
        avatars.clickItem(1)
        // The second avatar is not owned, so tapping it only shows this toast.
        assertToast("您还未拥有该装扮哦~")
        avatars.clickItem(0)
        // Using the owned avatar marks it useDress=1 and sets the user's head image to that
        // avatar's image URL.
        waitUntil { (avatars.adapter as AvatarAdapter).dataBean!![0].useDress == 1 }
        assertEquals("http://127.0.0.1:18080/img/hb1.png", user.headImgAssetImg)

        // Selecting the second decoration tab attaches GiftFragment, which tab<GiftFragment>()
        // then finds.
        vip.binding.decorationTabs.getTabAt(1)!!.select()
        val gifts = vip.tab<GiftFragment>()
        waitUntil { gifts.adapter!!.itemCount == 2 }
        gifts.clickItem(1)
        assertToast("您还无法领取当前权益哦~")
        gifts.clickItem(0)
        // Drawing the first gift moves its drawStatus to 2.
        waitUntil { (gifts.adapter as GiftAdapter).dataBean!![0].drawStatus == 2 }
    }

    @Test
    fun wallsSwapForAMemberAndALockedOneRefuses() {
        // An expiry far ahead makes the user a member, with bg1 as the current wall.
        val user = signIn().apply { comicModuleExpiry = "2099-12-31 23:59:59"; backgroundAssetImg2 = "http://127.0.0.1:18080/img/bg1.png" }
        val (main, vip) = vipTab()
        vip.binding.moreWall.performClick()
        val walls = open(shadowOf(main).nextStartedActivity) as ExclusiveWallActivity
        waitUntil { walls.binding.recyclerView.adapter!!.itemCount == 2 }
        val data = (walls.binding.recyclerView.adapter as ExclusiveWallAdapter).dataBean!!
        // The current wall is marked 1 and the other 0.
        assertEquals(listOf(1, 0), data.map { it.useDress })
        walls.binding.recyclerView.clickItem(1)
        // Choosing the second wall moves the mark: it gets 1, the first goes back to 0, and the
        // user's wall becomes bg2.
        waitUntil { data[1].useDress == 1 }
        assertEquals(0, data[0].useDress)
        assertEquals("http://127.0.0.1:18080/img/bg2.png", user.backgroundAssetImg2)

        // Clearing the expiry ends the membership, and a fresh wall screen is opened so it loads
        // the changed user.
        user.comicModuleExpiry = null
        val locked = open(Intent(App.instance, ExclusiveWallActivity::class.java)) as ExclusiveWallActivity
        waitUntil { locked.binding.recyclerView.adapter!!.itemCount == 2 }
        locked.binding.recyclerView.clickItem(0)
        locked.binding.recyclerView.clickItem(1)
        // Only the latest toast is checked, so this holds as long as the last refusal raised it.
        assertToast("您还未拥有该装扮哦~")
    }
}
