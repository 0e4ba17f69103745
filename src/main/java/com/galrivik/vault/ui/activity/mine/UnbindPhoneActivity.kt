/*
 * Shows the phone number from App.instance.userInfo under the 解绑手机 title. It is read once in
 * initData, so a later change shows only when the screen is opened again.
 */
package com.galrivik.vault.ui.activity.mine

import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.databinding.ActivityUnbindPhoneBinding

/** 解绑手机: shows the bound phone. */
class UnbindPhoneActivity : BaseActivity<ActivityUnbindPhoneBinding, BaseViewModel>() {

    override fun getViewBinding() = ActivityUnbindPhoneBinding.inflate(layoutInflater)

    override fun getViewModelClass() = BaseViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar()
        binding.topView.title.text = "解绑手机"
        binding.topView.back.setOnClickListener { finish() }
        binding.phone.text = App.instance.userInfo.phone
    }
}
