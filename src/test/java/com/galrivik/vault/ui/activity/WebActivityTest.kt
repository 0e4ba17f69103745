/*
 * Opens WebActivity with a url extra and checks that the WebView loaded that url. It then calls
 * the page bridge's showImageDialog directly, as page script would. The image dialog must keep its
 * close control disabled during a three-second countdown and then allow closing.
 */
package com.galrivik.vault.ui.activity

import android.content.Intent
import com.galrivik.vault.App
import com.galrivik.vault.databinding.DialogSimpleImageBinding
import com.galrivik.vault.dialog.h5.SimpleImageDialog
import com.galrivik.vault.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    @Test
    fun showsTheUrlAndItsPageOpensTheImageDialogThatClosesAfterThreeSeconds() {
        val url = "http://127.0.0.1:18080/service"
        val web = Robolectric.buildActivity(WebActivity::class.java, Intent(App.instance, WebActivity::class.java).putExtra("url", url)).setup().get()
        assertEquals(url, shadowOf(web.binding.webView).lastLoadedUrl)

        web.H5Bridge().showImageDialog("TaskGuide")
        waitUntil { ShadowDialog.getLatestDialog() is SimpleImageDialog }
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog's layout is bound from the first child of its window's content view.
        val views = DialogSimpleImageBinding.bind(dialog.window!!.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        assertFalse(views.close.isEnabled)
        assertEquals("3s后可关闭", views.tvCloseTime.text)
        // The close control becomes enabled only when the countdown ends.
        waitUntil { views.close.isEnabled }
        views.close.performClick()
        assertTrue(!dialog.isShowing)
    }
}
