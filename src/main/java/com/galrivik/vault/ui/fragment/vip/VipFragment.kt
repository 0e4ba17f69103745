/*
 * Runs the member tab from VipViewModel: initData builds the package list and the four decoration
 * tabs, shows the cached user and asks for the packages, and the observers fill the packages,
 * payment methods and user header. packages holds the comic packages first and the joint packages
 * after them, and selectedIndex points into it for pay(). The decoration children report picks
 * through callbacks that reload the header images or fetch the user again.
 */
package com.galrivik.vault.ui.fragment.vip

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseFragment
import com.galrivik.vault.common.utils.GlideUtil
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.PaymentMethodListData
import com.galrivik.vault.data.model.remote.VIPCenterListData
import com.galrivik.vault.data.model.remote.user.UserInfoData
import com.galrivik.vault.databinding.FragmentVipBinding
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.mine.VIPPayActivity
import com.galrivik.vault.ui.activity.mine.ChangeDecorationActivity
import com.galrivik.vault.ui.activity.vip.ExclusiveWallActivity
import com.galrivik.vault.ui.activity.vip.MemberComicClassActivity
import com.galrivik.vault.ui.adapter.vip.BottomVipAdapter
import com.galrivik.vault.ui.dialog.new_dialog.VipPrivilegeDialog
import com.galrivik.vault.viewmodel.vip.VipViewModel
import com.google.android.material.tabs.TabLayout

/**
 * 会员 tab: the user's header (avatar frame, nameplate, wall), the comic and joint-member packages
 * with the payment methods and the pay entry, and the decoration tabs (VIP专属随心换).
 */
class VipFragment : BaseFragment<FragmentVipBinding, VipViewModel>() {

    private val adapter by lazy { BottomVipAdapter(mContext) }
    private val packages = mutableListOf<VIPCenterListData>()
    private var payMethods = listOf<PaymentMethodListData>()
    /**
     * Index into packages; set by a tap or by showPackages and read by pay().
     */
    private var selectedIndex = 0
    private val avatarFragment = AvatarFragment()
    private val giftFragment = GiftFragment()
    private val medalFragment = MedalFragment()
    private val wallFragment = WallFragment()
    /**
     * Order here is the tab order; tab positions index this list.
     */
    private val decorations = listOf<Pair<String, Fragment>>(
        "头像框" to avatarFragment, "礼包" to giftFragment, "铭牌" to medalFragment, "背景墙" to wallFragment
    )

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentVipBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = VipViewModel::class.java

    override fun initData() {
        binding.packageList.layoutManager = LinearLayoutManager(mContext)
        binding.packageList.adapter = adapter
        // A tap only records the index; nothing is redrawn here.
        adapter.setOnItemClickListener { _, position, _ -> selectedIndex = position }
        val transaction = childFragmentManager.beginTransaction()
        decorations.forEach { (title, fragment) ->
            binding.decorationTabs.addTab(binding.decorationTabs.newTab().setText(title))
            transaction.add(binding.decorationContainer.id, fragment)
            // All four are added once and all but the avatar fragment hidden, matching the first
            // tab, which the tab bar selects first.
            if (fragment !== avatarFragment) transaction.hide(fragment)
        }
        // commitNow applies the adds at once instead of scheduling them.
        transaction.commitNow()
        binding.decorationTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val transaction = childFragmentManager.beginTransaction()
                // Shows the fragment at the tapped position and hides the other three.
                decorations.forEachIndexed { i, (_, fragment) ->
                    if (i == tab.position) transaction.show(fragment) else transaction.hide(fragment)
                }
                transaction.commitNow()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Each child's pick reloads the matching header image; the gift tab instead fetches the
        // user again, and that result redraws the whole header.
        avatarFragment.onSetMedalListener = { GlideUtil.loadImage(mContext, it, binding.avatarFrame) }
        medalFragment.onSetMedalListener = { GlideUtil.loadImage(mContext, it, binding.nameplate) }
        wallFragment.onSetWallListener = { GlideUtil.loadImage(mContext, it, binding.wall) }
        giftFragment.onSetAvatarListener = { viewModel.getFindUserInfo() }
        // A null cached user leaves the header empty until user info is fetched.
        showUser(App.instance.userInfo)
        viewModel.loadPackages()
    }

    override fun initObserver() {
        viewModel.priceListResult.observe(this) {
            // The price list replaces everything, joint packages included, so joint packages show
            // only if they arrive after it.
            packages.clear()
            packages.addAll(it)
            showPackages()
        }
        // Joint packages are appended sorted and never marked selected; each emission appends them
        // again.
        viewModel.jointPackagesResult.observe(this) { list ->
            packages.addAll(list.sortedWith(JointMemberPackageSortComparator()).map { VIPCenterListData(false, it.id, it.title, it.price) })
            showPackages()
        }
        viewModel.paymentMethodResult.observe(this) {
            payMethods = it
            showPayMethods()
        }
        viewModel.userInfoResult.observe(this, VipFragmentObserverAdapter { showUser(it as UserInfoData?) })
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    override fun initClick() {
        binding.pay.setOnClickListener { pay() }
        binding.privilege.setOnClickListener { VipPrivilegeDialog(mContext).show() }
        binding.moreWall.setOnClickListener { startActivity(Intent(mContext, ExclusiveWallActivity::class.java)) }
        binding.memberComic.setOnClickListener { startActivity(Intent(mContext, MemberComicClassActivity::class.java)) }
        binding.changeDecoration.setOnClickListener { startActivity(Intent(mContext, ChangeDecorationActivity::class.java)) }
    }

    /** Shown again: the user and the decorations may have changed elsewhere. */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Acts only when the tab becomes visible.
        if (hidden) return
        // onlyAliPay is shared and may have changed while this tab was hidden.
        showPayMethods()
        viewModel.getFindUserInfo()
        avatarFragment.refreshData()
        giftFragment.refreshData()
        medalFragment.refreshData()
        wallFragment.refreshData()
    }

    private fun showUser(user: UserInfoData?) {
        user ?: return
        binding.nickname.text = user.nickname
        // The expiry shows only when App reports comic VIP.
        binding.vipState.text = if (App.isComicVip()) "会员有效期至 ${user.comicModuleExpiry}" else "未开通会员"
        GlideUtil.loadImage(mContext, user.headImgAssetImg, binding.avatarFrame)
        GlideUtil.loadImage(mContext, user.nameplateAssetImg, binding.nameplate)
        GlideUtil.loadImage(mContext, user.backgroundAssetImg2, binding.wall)
    }

    private fun showPackages() {
        adapter.setData(packages)
        adapter.notifyDataSetChanged()
        // First package marked selected, or 0 when none is (indexOfFirst gives -1 and
        // coerceAtLeast raises it); this runs on each list, so a later joint list resets the
        // user's pick.
        selectedIndex = packages.indexOfFirst { it.selected }.coerceAtLeast(0)
        if (packages.isNotEmpty()) {
            // Scrolls to the selected package, skipped when there are no packages.
            binding.packageList.layoutManager?.startSmoothScroll(VipSmoothScroller(mContext).apply { targetPosition = selectedIndex })
        }
    }

    /** After 开通VIP from search only Alipay is offered, until the next payment starts. */
    private fun showPayMethods() {
        // When the shared flag is set, only methods of type alipay are listed.
        val methods = if (MainActivity.onlyAliPay) payMethods.filter { it.type == "alipay" } else payMethods
        binding.payMethods.text = "支付方式：" + methods.joinToString(" / ") { it.name.orEmpty() }
    }

    private fun pay() {
        // With no packages there is nothing to pay for.
        val vip = packages.getOrNull(selectedIndex) ?: return
        // The label is redrawn at once, listing every method again.
        MainActivity.onlyAliPay = false
        showPayMethods()
        // The pay screen gets the package's id, price and title, with the fixed source values 会员页
        // and 0.
        startActivity(
            Intent(mContext, VIPPayActivity::class.java)
                .putExtra("priceId", vip.id)
                .putExtra("purchaseSource", "会员页")
                .putExtra("sourceId", "0")
                .putExtra("price", vip.price)
                .putExtra("title", vip.title)
        )
    }
}
