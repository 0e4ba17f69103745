/*
 * The profile screen fragment shows the user's avatar, nameplate, background, balance, ID and
 * membership state, toggles the refund entry, sends taps to other screens, and shows native,
 * interstitial and banner ads. initData wires the click handlers and asks MineViewModel for user
 * info and RefundViewModel for refund config. The replies come back through the LiveData observers
 * set up in initObserver, which redraw the views. The same two requests run again on
 * pull-to-refresh, when a hidden fragment is shown again, and when a request made with
 * MINEREQUEST_CODE returns. Navigation to the VIP and SDK screens goes through the host, which
 * must be MainActivity.
 */
package com.galrivik.vault.ui.fragment.mine

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.adaction.BannerAdStateDelegate
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.common.base.BaseFragment
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.common.utils.GlideUtil
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.common.utils.TimeUtil
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.data.model.remote.RefundConfigData
import com.galrivik.vault.data.model.remote.user.UserInfoData
import com.galrivik.vault.databinding.FragmentMineBinding
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.SdkActivity
import com.galrivik.vault.ui.activity.WebActivity
import com.galrivik.vault.ui.activity.comic.ComicCollectActivity
import com.galrivik.vault.ui.activity.mine.NameActivity
import com.galrivik.vault.ui.activity.mine.OrderActivity
import com.galrivik.vault.ui.activity.mine.SettingActivity
import com.galrivik.vault.ui.activity.mine.TeenagerActivity
import com.galrivik.vault.ui.activity.vip.ComicOutActivity
import com.galrivik.vault.ui.dialog.mine.ShareDialog
import com.galrivik.vault.viewmodel.mine.MineViewModel
import com.galrivik.vault.viewmodel.mine.RefundViewModel

class MineFragment : BaseFragment<FragmentMineBinding, MineViewModel>(), View.OnClickListener {

    private val TAG = "MineFragment"
    /**
     * Two flows share this request code: the name editor, started through the host activity, and
     * the jumpType 1 service link in goCustomer, started by the fragment itself. onActivityResult
     * treats both the same way.
     */
    val MINEREQUEST_CODE: Int = 90

    /**
     * Built directly rather than through the base class's view model lookup. It is first touched
     * when initObserver registers its observer, and initData and onHiddenChanged use the same
     * instance.
     */
    private val refundViewModel by lazy { RefundViewModel() }
    /**
     * The app-wide ads view model, handed to every ad delegate this screen creates.
     */
    private val adsViewModel by lazy { App.adsViewModel }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMineBinding {
        return FragmentMineBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass(): Class<MineViewModel> = MineViewModel::class.java

    override fun initObserver() {
        // The config is stored in AppDataManager before the visibility is read back, so
        // refundEntranceEnabled sees the new value. The user-info observer reads the same stored
        // flag, so whichever reply arrives last sets the refund entry the same way.
        refundViewModel.refundConfigResult.observe(this) { data: RefundConfigData? ->
            AppDataManager.setRefundConfig(data!!)
            binding.refund.visibility = if (AppDataManager.refundEntranceEnabled()) View.VISIBLE else View.GONE
        }
        viewModel.userInfoResult.observe(this) { data: UserInfoData ->
            LogUtil.d(TAG, "userInfoResult: $data")
            // When there is no avatar image, VIP users get a framed placeholder and other users
            // get the image cleared with resource 0.
            if (!TextUtils.isEmpty(data.headImgAssetImg)) {
                GlideUtil.loadImage(mContext, data.headImgAssetImg, binding.avatarBox)
            } else {
                if (App.isVip()) {
                    binding.avatarBox.setImageResource(R.drawable.user_head_box)
                } else {
                    binding.avatarBox.setImageResource(0)
                }
            }
            if (!TextUtils.isEmpty(data.nameplateAssetImg)) {
                GlideUtil.loadImage(mContext, data.nameplateAssetImg, binding.medal)
            } else {
                binding.medal.setImageResource(0)
            }
            if (!TextUtils.isEmpty(data.backgroundAssetImg2)) {
                GlideUtil.loadImage(mContext, data.backgroundAssetImg2, binding.mineBg)
            } else {
                binding.mineBg.setImageResource(R.drawable.mine_bg)
            }
            binding.name.text = data.nickname
            binding.dec.text = "金币：${data.balance}"
            binding.userid.text = "用户ID：${data.showUserId}"
            // Three cases are split by the expiry time in milliseconds. More than 100*360 days
            // ahead (3,110,400,000,000 ms) counts as permanent membership. Any later time counts
            // as active and offers renewal. Otherwise the VIP badge is hidden and the button
            // offers to subscribe. For example, an expiry one year away fails the first test,
            // passes the second, and gets the renewal label. Every branch sets the refund entry
            // again from stored config.
            if (TimeUtil.getDate(data.comicModuleExpiry) > System.currentTimeMillis() + (100L * 360 * 24 * 60 * 60 * 1000)) {
                binding.topVIP.visibility = View.VISIBLE
                binding.vipTxt.text = "尊贵永久会员"
                binding.topVIP.setImageResource(R.drawable.ic_vip)
                binding.btVip.text = "权益入口"
                binding.refund.visibility = if (AppDataManager.refundEntranceEnabled()) View.VISIBLE else View.GONE
            } else if (TimeUtil.getDate(data.comicModuleExpiry) > System.currentTimeMillis()) {
                binding.topVIP.visibility = View.VISIBLE
                binding.vipTxt.text = "欢迎来到我的世界，我尊贵的VIP主人"
                binding.topVIP.setImageResource(R.drawable.ic_vip)
                binding.btVip.text = "立即续费"
                binding.refund.visibility = if (AppDataManager.refundEntranceEnabled()) View.VISIBLE else View.GONE
            } else {
                binding.topVIP.visibility = View.GONE
                binding.vipTxt.text = "欢迎来到我的世界，我尊贵的VIP主人"
                binding.btVip.text = "立即开通"
                binding.refund.visibility = if (AppDataManager.refundEntranceEnabled()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Runs after the base class setup. One listener, this fragment, handles all the listed views,
     * then the first data requests go out and the native ad loads.
     */
    override fun initData() {
        super.initData()
        binding.user.setOnClickListener(this)
        binding.collect.setOnClickListener(this)
        binding.sdk.setOnClickListener(this)
        binding.customer.setOnClickListener(this)
        binding.order.setOnClickListener(this)
        binding.vip.setOnClickListener(this)
        binding.vipBottom.setOnClickListener(this)
        binding.refund.setOnClickListener(this)
        binding.invitation.setOnClickListener(this)
        binding.comicOut.setOnClickListener(this)
        binding.help.setOnClickListener(this)
        binding.tennager.setOnClickListener(this)
        binding.setting.setOnClickListener(this)
        binding.mineBanner.setOnClickListener(this)

        viewModel.getFindUserInfo()
        refundViewModel.getRefundConfig()

        binding.refreshLayout.setOnRefreshListener {
            viewModel.getFindUserInfo()
            // The refresh spinner stops right away instead of waiting for the reply. The observer
            // fills in the new data whenever it arrives.
            it.finishRefresh()
        }

        // Records the click before going to the VIP screen. The cast throws if the host is not
        // MainActivity.
        binding.goVip.setOnClickListener {
            (requireActivity() as MainActivity).apply {
                this.viewModel.behaviorAdd(
                    BehaviorTrigger.COMIC_PROFILE_BOTTOM_VIP_ENTRY_CLICK.value,
                    "other", "userClick",
                    "用户页", "点击", "", "", "用户页",
                    ""
                )
                goVip()
            }
        }

        showAd()
    }

    // 展示广告
    private fun showAd() {
        // Passes the VIP state to AdShowManager along with the slot trigger. This also runs each
        // time the fragment becomes visible again, so the native ad reloads every time it is
        // shown.
        AdShowManager.showNativeAd(
            requireActivity(),
            binding.nativeAdView,
            NativeAdStateDelegate(adsViewModel, AdTrigger.MINE_NATIVE.value),
            App.isVip()
        )
    }

    /**
     * Picks the action by view id. A null view or an id that is not listed does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sdk -> {
                viewModel.behaviorAdd(
                    BehaviorTrigger.COMIC_MINE_SDK_CLICK.value,
                    "other", "userClick",
                    "我的页", "进入sdk页", "漫画产品-我的页sdk入口-点击", "进入sdk页点击",
                    "我的页", ""
                )
                mContext.startActivity(Intent(mContext, SdkActivity::class.java))
            }

            R.id.customer -> {
                // Opens customer service first and then asks for an interstitial ad. The help
                // entry below opens the same service with no ad.
                goCustomer()
                AdShowManager.showIntersAd(
                    requireActivity(),
                    IntersAdStateDelegate(adsViewModel, "mine_inters"),
                    App.isVip()
                )
            }

            R.id.order -> {
                mContext.startActivity(Intent(mContext, OrderActivity::class.java))
            }

            R.id.vip -> {
                viewModel.behaviorAdd(
                    BehaviorTrigger.COMIC_MINE_GIFT_CLICK.value,
                    "other", "userClick",
                    "我的页", "进入会员页", "漫画产品-我的页会员入口-点击", "限时特惠开通会员领取权益礼包点击",
                    "我的页", ""
                )
                (requireActivity() as MainActivity).goVip()
            }

            R.id.vipBottom -> {
                (requireActivity() as MainActivity).goVip()
            }

            // The refund entry opens the same order screen as the order entry.
            R.id.refund -> {
                mContext.startActivity(Intent(mContext, OrderActivity::class.java))
            }

            R.id.collect -> {
                // 我的收藏
                mContext.startActivity(Intent(mContext, ComicCollectActivity::class.java))
            }

            R.id.invitation -> {
                //我要邀请
                val shareDialog = ShareDialog(
                    mContext,
                    AppDataManager.getAdData()?.apkDownloadUrl ?: ""
                )
                shareDialog.setTipListener(object : ShareDialog.TipListener {
                    override fun adsShow(bannerAdView: FrameLayout) {
                        AdShowManager.showBannerAd(
                            requireActivity(),
                            bannerAdView,
                            BannerAdStateDelegate(
                                adsViewModel,
                                AdTrigger.MINE_BOTTOM.value
                            ),
                            App.isVip()
                        )
                    }

                    override fun sure() {
                    }

                })
                shareDialog.show()
                // The interstitial is requested right after the dialog is shown, so the two can
                // appear together.
                AdShowManager.showIntersAd(
                    requireActivity(),
                    IntersAdStateDelegate(adsViewModel, "mine_inters"),
                    App.isVip()
                )
            }

            R.id.comic_out -> {
                requireActivity().let { it.startActivity(Intent(it, ComicOutActivity::class.java)) }
            }

            R.id.help -> {
                // 客服
                goCustomer()
            }

            R.id.tennager -> {
                requireActivity().let { it.startActivity(Intent(it, TeenagerActivity::class.java)) }
            }

            R.id.setting -> {
                requireActivity().let { it.startActivity(Intent(it, SettingActivity::class.java)) }
            }

            R.id.user -> {
                activity?.apply {
                    // The name editor is seeded with the nickname and gender held on App.instance.
                    // It does not use the data last drawn by the observer.
                    startActivityForResult(
                        Intent(mContext, NameActivity::class.java).putExtra("name", App.instance.userInfo.nickname).putExtra("gender", App.instance.userInfo.gender),
                        MINEREQUEST_CODE
                    )
                }
            }

            R.id.mine_banner -> {
                // Logs the same behavior trigger as the SDK entry, then navigates through
                // MainActivity's goSDK instead of starting SdkActivity directly.
                viewModel.behaviorAdd(
                    BehaviorTrigger.COMIC_MINE_SDK_CLICK.value,
                    "other", "userClick",
                    "我的页", "进入sdk页", "漫画产品-我的页sdk入口-点击", "进入sdk页点击",
                    "我的页", ""
                )
                (requireActivity() as MainActivity).goSDK()
                AdShowManager.showIntersAd(
                    requireActivity(),
                    IntersAdStateDelegate(adsViewModel, "mine_inters"),
                    App.isVip()
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked. A cancelled result still fetches user info again.
        when (requestCode) {
            MINEREQUEST_CODE -> {
                viewModel.getFindUserInfo()
            }
        }
    }

    /**
     * For a fragment switched by hide and show, becoming visible reloads the ad, user info and
     * refund config.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            showAd()
            viewModel.getFindUserInfo()
            refundViewModel.getRefundConfig()
        }
    }

    /**
     * How the link opens depends on complaintConfig.jumpType. Type 1 opens the URL in an external
     * viewer in a cleared new task, started for a result so that coming back refreshes user info.
     * Type 2 opens it inside WebActivity with code 0. Type 3 opens it externally and shows a toast
     * if starting the activity throws. Any other type does nothing, and a missing or empty URL
     * shows a "no service available" toast.
     */
    private fun goCustomer() {
        val serviceUrl = AppDataManager.getSystemInfoData()?.complaintConfig?.serviceUrl
        if (!TextUtils.isEmpty(serviceUrl)) {
            if (AppDataManager.getSystemInfoData()?.complaintConfig?.jumpType == 1) {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(serviceUrl)
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivityForResult(
                    intent,
                    MINEREQUEST_CODE
                )
            } else if (AppDataManager.getSystemInfoData()?.complaintConfig?.jumpType == 2) {
                mContext.startActivity(Intent(mContext, WebActivity::class.java).apply {
                    putExtra("code", 0)
                    putExtra("url", serviceUrl)
                })
            } else if (AppDataManager.getSystemInfoData()?.complaintConfig?.jumpType == 3) {
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(serviceUrl)
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastUtil.showMessage("未安装微信或不支持该操作")
                }

            }
        } else {
            ToastUtil.showMessage("暂无客服，请稍后再试。")
        }
    }
}
