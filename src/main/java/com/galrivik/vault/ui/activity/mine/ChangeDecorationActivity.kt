/*
 * Screen for choosing a nameplate and an avatar frame. Two child fragments sit in a ViewPager2
 * tabbed by a TabLayout, and each fragment reports its choice through a listener that updates the
 * preview images at the top. User info from the view model fills the preview once at start. An
 * indicator image is moved under whichever tab is selected, and the "page" extra decides which tab
 * opens first.
 */
package com.galrivik.vault.ui.activity.mine

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.base.LoadingState
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.common.utils.GlideUtil
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.databinding.ActivityChangeDecorationBinding
import com.galrivik.vault.ui.adapter.comic.ComicLabelViewPagerAdapter
import com.galrivik.vault.ui.fragment.mine.SetAvatarFragment
import com.galrivik.vault.ui.fragment.mine.SetMedalFragment
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.mine.ChangeDecorationViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class ChangeDecorationActivity :
    BaseActivity<ActivityChangeDecorationBinding, ChangeDecorationViewModel>() {
    private val TAG = "ChangeDecorationActivity"

    /**
     * Titles are looked up by pager position, so their order must match fragmentList: nameplate
     * first, avatar frame second.
     */
    private val tabs = listOf("专属铭牌", "专属头像框")

    private val setMedalFragment: SetMedalFragment = SetMedalFragment()
    private val setAvatarFragment: SetAvatarFragment = SetAvatarFragment()

    private val fragmentList: ArrayList<Fragment> = ArrayList()


    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }


    override fun getViewBinding(): ActivityChangeDecorationBinding {
        return ActivityChangeDecorationBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<ChangeDecorationViewModel> {
        return ChangeDecorationViewModel::class.java
    }

    override fun initObserver() {
        viewModel.userInfoResult.observe(this) {
            LogUtil.d(TAG, "userInfoResult: $it")

            // An empty frame URL falls back to a local frame for VIP users and to no image
            // otherwise (resource 0 clears the view). The avatar listener below repeats this rule,
            // so both paths show the same result.
            if (!TextUtils.isEmpty(it.headImgAssetImg)) {
                GlideUtil.loadImage(this, it.headImgAssetImg, binding.ivAvatarBox)
            } else {
                if (App.isVip()) {
                    binding.ivAvatarBox.setImageResource(R.drawable.user_head_box)
                } else {
                    binding.ivAvatarBox.setImageResource(0)
                }
            }

            GlideUtil.loadImage(this, it.nameplateAssetImg, binding.medalIcon)
            binding.tvNickname.text = it.nickname

        }

        viewModel.errorState.observe(this) {
            ToastUtil.showMessage(it)
        }
        viewModel.loadingState.observe(this) {
            when (it) {
                LoadingState.Loading -> {}
                LoadingState.Success -> {}

                LoadingState.Error -> {}
            }
        }
    }

    override fun initData() {
        // Defaults to 0, the nameplate tab, when the extra is absent; a position beyond the tab
        // count is ignored by the bound check in updateIndicatorPosition.
        val page = intent.getIntExtra("page", 0)
        setupWindowInsetsForTopBar()

        // Both listeners are assigned before the adapter is set, so they are already in place when
        // the fragments are created and can report a choice.
        setMedalFragment.onSetMedalListener = {
            if (!TextUtils.isEmpty(it)) {
                GlideUtil.loadImage(this, it, binding.medalIcon)
            } else {
                binding.medalIcon.setImageResource(0)
            }
        }

        setAvatarFragment.onSetAvatarListener = {
            if (!TextUtils.isEmpty(it)) {
                GlideUtil.loadImage(this, it, binding.ivAvatarBox)
            } else {
                if (App.isVip()) {
                    binding.ivAvatarBox.setImageResource(R.drawable.user_head_box)
                } else {
                    binding.ivAvatarBox.setImageResource(0)
                }
            }
        }

        fragmentList.add(setMedalFragment)
        fragmentList.add(setAvatarFragment)

        binding.viewPager.adapter =
            ComicLabelViewPagerAdapter(supportFragmentManager, lifecycle, fragmentList)

        // 关联TabLayout和ViewPager2
        TabLayoutMediator(
            binding.tabLayout, binding.viewPager, { tab, position ->
                tab.text = tabs[position]
            }
        ).attach()
        // Turns off ViewPager2's saved-state restore, so a recreated screen starts from the page
        // extra rather than a restored position.
        binding.viewPager.isSaveEnabled = false

        // 在视图布局完成后更新指示器位置
        binding.tabLayout.post {
            updateIndicatorPosition(page)
        }


        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.position?.let { updateIndicatorPosition(it) }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })

        // Set after the tab listener is registered, so the resulting tab selection also moves the
        // indicator.
        binding.viewPager.currentItem = page


        // The result arrives through the userInfoResult observer set up in initObserver.
        viewModel.getFindUserInfo()
    }


    /**
     * The TabLayout's first child is the strip holding one view per tab. For example, a tab at
     * left 200 with width 300 and an indicator 60 wide gives leftMargin 200 + (300 - 60) / 2 =
     * 320. The cast requires the indicator's parent to be a FrameLayout.
     */
    private fun updateIndicatorPosition(position: Int) {
        val tabView = binding.tabLayout.getChildAt(0) as? ViewGroup ?: return
        if (position >= tabView.childCount) return

        val tabChild = tabView.getChildAt(position)
        val indicatorWidth = binding.ivIndicator.width

        // 指示器水平居中于选中的标签
        val targetX = tabChild.left + (tabChild.width - indicatorWidth) / 2
        val params = binding.ivIndicator.layoutParams as FrameLayout.LayoutParams
        params.leftMargin = targetX
        binding.ivIndicator.layoutParams = params
    }


    /**
     * onPause also runs when another screen covers this one, so the close event is logged then
     * too, not only when the page is finished.
     */
    override fun onPause() {
        super.onPause()
        viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_STYLE_CLOSE.value,
            "other",
            "userClose",
            "装扮页",
            "退出装扮页",
            "漫画产品-装扮详情页-退出页面", "",
            "装扮页", ""
        )
    }

}
