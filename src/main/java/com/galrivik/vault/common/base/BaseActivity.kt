package com.galrivik.vault.common.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.galrivik.vault.ad.IntersTimer
import com.galrivik.vault.ui.dialog.LoadingDialog

/**
 * Screen base: inflates the binding, creates the view model, then runs initData, initObserver
 * and initClick in that order.
 */
abstract class BaseActivity<VB : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {

    lateinit var binding: VB
    lateinit var viewModel: VM
    lateinit var loadingDialog: LoadingDialog

    abstract fun getViewBinding(): VB

    abstract fun getViewModelClass(): Class<VM>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getViewBinding()
        setContentView(binding.root)
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        loadingDialog = LoadingDialog(this)
        initData()
        initObserver()
        initClick()
    }

    /** A page coming to the front may bring the page-time interstitial. */
    override fun onResume() {
        super.onResume()
        IntersTimer.showAd()
    }

    open fun initData() {}

    open fun initObserver() {}

    open fun initClick() {}

    /** Whether the app-wide floating button may show over this screen. */
    open fun shouldShowGlobalFab(): Boolean = true

    fun showLoadingDialog() {
        if (!isFinishing) loadingDialog.show()
    }

    fun dismissLoadingDialog() {
        loadingDialog.dismiss()
    }

    /** Keeps the title bar (view, or the whole content) below the status bar. */
    fun setupWindowInsetsForTopBar(view: View? = null) {
        val target = view ?: binding.root
        val top = target.paddingTop
        ViewCompat.setOnApplyWindowInsetsListener(target) { v, insets ->
            val bar = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            v.setPadding(v.paddingLeft, top + bar, v.paddingRight, v.paddingBottom)
            insets
        }
        ViewCompat.requestApplyInsets(target)
    }
}
