/*
 * Loads the page named by the "url" extra into a WebView with JavaScript turned on, and gives the
 * page a bridge object called VaultH5. The page's script calls showImageDialog with a type name.
 * The bridge maps that name to a SimpleImageDialog type and shows the dialog on the UI thread.
 */
package com.galrivik.vault.ui.activity

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.webkit.WebViewClient
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.databinding.ActivityWebBinding
import com.galrivik.vault.dialog.h5.SimpleImageDialog

/** Shows the page of the "url" extra. Its script can open the H5 image dialogs. */
class WebActivity : BaseActivity<ActivityWebBinding, BaseViewModel>() {

    override fun getViewBinding() = ActivityWebBinding.inflate(layoutInflater)

    override fun getViewModelClass() = BaseViewModel::class.java

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        setupWindowInsetsForTopBar()
        binding.topView.back.setOnClickListener { finish() }
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.addJavascriptInterface(H5Bridge(), "VaultH5")
        // A missing extra becomes an empty string, so loadUrl always receives a non-null argument.
        binding.webView.loadUrl(intent.getStringExtra("url").orEmpty())
    }

    /** window.VaultH5.showImageDialog("TodayTaskComplete") from the page. */
    inner class H5Bridge {
        @JavascriptInterface
        fun showImageDialog(type: String) {
            // Any name not listed here, including a listed name in different letter case, falls
            // back to the Error type, so an unknown name still shows a dialog.
            val dialogType = when (type) {
                "TodayTaskComplete" -> SimpleImageDialog.Type.TodayTaskComplete
                "HasMissSign" -> SimpleImageDialog.Type.HasMissSign
                "SignMissSignComplete" -> SimpleImageDialog.Type.SignMissSignComplete
                "SignMissSign" -> SimpleImageDialog.Type.SignMissSign
                "TaskGuide" -> SimpleImageDialog.Type.TaskGuide
                "TaskWanLiu" -> SimpleImageDialog.Type.TaskWanLiu
                else -> SimpleImageDialog.Type.Error
            }
            // JavaScript interface methods are called on a WebView background thread, so the
            // dialog is built and shown through runOnUiThread.
            runOnUiThread { SimpleImageDialog(dialogType, this@WebActivity).show() }
        }
    }
}
