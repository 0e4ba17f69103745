package com.galrivik.vault.ui.activity.mine

import android.content.Intent
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.base.BaseViewModel
import com.galrivik.vault.common.utils.SpUtil
import com.galrivik.vault.databinding.ActivityTeenagerBinding
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.TeenagerMainActivity

/**
 * 青少年模式: turns teen mode on or off (the TEENAGER flag the splash reads) and opens the home
 * screen of the new mode in place of every open screen.
 */
class TeenagerActivity : BaseActivity<ActivityTeenagerBinding, BaseViewModel>() {

    override fun getViewBinding() = ActivityTeenagerBinding.inflate(layoutInflater)

    override fun getViewModelClass() = BaseViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar()
        val on = SpUtil.getBoolean(this, "TEENAGER", false)
        binding.topView.title.text = "青少年模式"
        binding.topView.back.setOnClickListener { finish() }
        binding.status.text = if (on) "青少年模式已开启" else "青少年模式未开启"
        binding.button.text = if (on) "关闭青少年模式" else "开启青少年模式"
        binding.button.setOnClickListener {
            SpUtil.putBoolean(this, "TEENAGER", !on)
            val home = if (on) Intent(this, MainActivity::class.java)
            else Intent(this, TeenagerMainActivity::class.java)
            startActivity(home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }
    }
}
