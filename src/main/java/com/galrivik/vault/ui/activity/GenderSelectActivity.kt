/*
 * Asks a new user to choose a gender, then submits it with the current nickname through
 * GenderSelectViewModel. Tapping girl or boy stores the choice, swaps the images and enables the
 * confirm button. Confirm or skip shows a loading dialog and calls updateUserInfo. Any
 * updateUserInfoResult emission writes the gender to App.instance.userInfo and opens MainActivity.
 * A blocked submit or an Error loading state only closes the loading dialog, so the user can try
 * again.
 */
package com.galrivik.vault.ui.activity

import android.content.Intent
import android.util.Log
import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.base.LoadingState
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.databinding.ActivityGenderSelectBinding
import com.galrivik.vault.viewmodel.GenderSelectViewModel

/**
 * 性别选择
 */
class GenderSelectActivity: BaseActivity<ActivityGenderSelectBinding, GenderSelectViewModel>() {
    override fun getViewBinding(): ActivityGenderSelectBinding = ActivityGenderSelectBinding.inflate(
        layoutInflater)

    /**
     * Null until a pick or a skip; read by the confirm handler and by toMain.
     */
    private var gender: String? = null

    private val TAG = "GenderSelectActivity"

    override fun getViewModelClass(): Class<GenderSelectViewModel> = GenderSelectViewModel::class.java

    override fun initObserver() {
        super.initObserver()
        viewModel.updateUserInfoResult.apply {
            observe(this@GenderSelectActivity) {
                Log.d(TAG, "updateUserInfoResult: $it")
                // The emitted value is only logged; any emission is treated as success.
                toMain()
            }
        }
        viewModel.submitBlocked.apply {
            observe(this@GenderSelectActivity) {
                Log.d(TAG, "submitBlocked: $it")
                dismissLoadingDialog()
                // Closing the loading dialog before showing the message lets the user change the
                // choice and resubmit.
                ToastUtil.showMessage(it)
            }
        }
        viewModel.loadingState.apply {
            observe(this@GenderSelectActivity) {
                when(it) {
                    // Success needs nothing here because toMain closes the loading dialog on the
                    // result path.
                    LoadingState.Loading, LoadingState.Success -> { }
                    LoadingState.Error -> dismissLoadingDialog()
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        // Disabled until girl or boy is tapped, so confirm is reachable only after a pick.
        binding.button.isEnabled = false

        binding.jump.setOnClickListener {
            showLoadingDialog()
            // Skip sends "未知" without requiring a pick, and keeps it as the local pick too. A null
            // nickname is sent as an empty string.
            gender = "未知"
            viewModel.updateUserInfo(App.instance.userInfo.nickname ?: "", "未知")
        }
        binding.girl.setOnClickListener {
            gender = "女"
            binding.button.isEnabled = true
            binding.button.setImageResource(R.drawable.select_gender_true)
            binding.girl.setImageResource(R.drawable.select_girl_true)
            binding.boy.setImageResource(R.drawable.select_boy_false)
        }
        binding.boy.setOnClickListener {
            gender = "男"
            binding.button.isEnabled = true
            binding.button.setImageResource(R.drawable.select_gender_true)
            binding.girl.setImageResource(R.drawable.select_girl_false)
            binding.boy.setImageResource(R.drawable.select_boy_true)
        }
        binding.button.setOnClickListener {
            showLoadingDialog()
            // If no choice is stored, an empty string is sent instead of null.
            viewModel.updateUserInfo(App.instance.userInfo.nickname ?: "", gender ?: "")
        }
    }

    private fun toMain() {
        // This stores the value just submitted: the pick, or "未知" after skip.
        App.instance.userInfo.gender = gender
        startActivity(Intent(this, MainActivity::class.java))
        // The loading dialog is closed after MainActivity is started and before this screen
        // finishes.
        dismissLoadingDialog()
        finish()
    }

    // 不显示全局悬浮按钮
    override fun shouldShowGlobalFab(): Boolean = false
}
