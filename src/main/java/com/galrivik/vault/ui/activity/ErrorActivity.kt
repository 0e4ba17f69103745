/*
 * Shows the error screen, asks ErrorViewModel to load system info, and copies the QQ value from
 * AppDataManager's cached system info to the clipboard when the button is tapped.
 */
package com.galrivik.vault.ui.activity

import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.ClipboardUtils
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.databinding.ActivityErrorBinding
import com.galrivik.vault.viewmodel.ErrorViewModel
import kotlin.system.exitProcess

/**
 * 应用异常提示
 */
class ErrorActivity: BaseActivity<ActivityErrorBinding, ErrorViewModel>() {
    override fun getViewBinding(): ActivityErrorBinding = ActivityErrorBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<ErrorViewModel> = ErrorViewModel::class.java

    override fun initObserver() {
        viewModel.systemInfoResult.apply {
            observe(this@ErrorActivity) {

            }
        }
    }

    override fun initData() {
        // If system info is not cached yet, the chain yields null, and that null is passed to the
        // clipboard helper.
        binding.button.setOnClickListener { ClipboardUtils.clip(this, AppDataManager.getSystemInfoData()?.system?.qq, "客服QQ") }
        viewModel.loadingInitialSystemInfo()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, ending the whole process instead of returning to
        // an earlier screen.
        exitProcess(0)
    }
}
