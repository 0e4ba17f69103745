/*
 * Shows the asset screen. initData runs the base setup first, then applies top-bar window insets
 * and sets the title. The click handler has no actions.
 */
package com.galrivik.vault.ui.activity.mine

import android.view.View
import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.databinding.ActivityMineAssetBinding
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.mine.MineAssetViewModel

class MineAssetActivity : BaseActivity<ActivityMineAssetBinding,MineAssetViewModel>(),View.OnClickListener {

    private val adsViewModel:AdsViewModel by lazy { App.adsViewModel }

    override fun getViewBinding() = ActivityMineAssetBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<MineAssetViewModel> {
        return MineAssetViewModel::class.java
    }

    override fun initData() {
        // Base initialization must run before the inset and title changes that follow.
        super.initData()
        setupWindowInsetsForTopBar()

        binding.title.text = "我的资产"
    }

    override fun onClick(v: View?) {
        //这里是统一的点击事件
    }
}
