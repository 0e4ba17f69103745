/*
 * Runs the launch ad screen: it hosts a SplashFragment that plays a sequence of ads, then sends
 * the user on to the main, gender-select, teenager or forced-payment screen. When the intent says
 * configuration is already loaded, initData builds the fragment at once from cached ad data.
 * Otherwise it starts the ad SDK, and onResume requests configuration; the allConfigResult
 * observer then builds the fragment and chains login or token validation, openApp and
 * findUserInfo. The fragment reports back through splashListener, which plays rewarded videos or,
 * on completion, routes by account layer. initAllConfigSuccess, adData, adId and splashFragment
 * are the state these paths share.
 */
package com.galrivik.vault.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.cssky.adadapter.model.AdEcpmInfo
import com.cssky.splash.data.SplashAdData
import com.cssky.splash.fragment.SplashFragment
import com.cssky.splash.util.SplashMediaLoader
import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.ad.AdIdGenerator
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.Config
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.ad.adaction.RewardAdStateDelegate
import com.galrivik.vault.common.DeviceIDManager
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.common.utils.SpUtil
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.common.utils.mainHandler
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.data.model.remote.AdData
import com.galrivik.vault.databinding.ActivitySplashAdsBinding
import com.galrivik.vault.dialog.TipDialog
import com.galrivik.vault.ui.activity.comic.PrivateZoneActivity
import com.galrivik.vault.viewmodel.SplashViewModel
import com.galrivik.vault.viewmodel.ads.AdsViewModel

class SplashAdsActivity : BaseActivity<ActivitySplashAdsBinding, SplashViewModel>() {
    private val TAG: String = "SplashAdsActivity"

    /**
     * Seeded from the intent extra and otherwise set only by the first configuration result. While
     * false, every onResume asks for configuration again.
     */
    private var initAllConfigSuccess: Boolean = false
    /**
     * Null until one of the two build paths runs, so every use goes through a safe call.
     */
    var splashFragment: SplashFragment? = null
    /**
     * Assigned in initData before either build path can run, because both attach it to the new
     * fragment.
     */
    private lateinit var splashListener: SplashFragment.SplashEventListener

    /**
     * Read from the cached app data when the activity is constructed, then replaced by the
     * advertisement from the configuration result.
     */
    private var adData: AdData? = AppDataManager.getAdData()
    /**
     * Stays "0" unless configuration supplies an ad id. It is sent with the device id when logging
     * in.
     */
    private var adId: String = "0"

    /**
     * Made once per activity, so the rewarded and interstitial delegates built below report under
     * the same group id.
     */
    val adGroupId = AdIdGenerator.generateIdForAdGroupId()

    internal val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    override fun getViewBinding(): ActivitySplashAdsBinding {
        return ActivitySplashAdsBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<SplashViewModel> {
        return SplashViewModel::class.java
    }

    override fun initData() {
        setupWindowInsetsForTopBar()
        tipDialog = TipDialog(this, "提示", "开通会员后免费查看所有内容，无需再完成广告", "去看广告", "开通会员")
        // Defaults to false when the extra is missing, which selects the SDK-init path below.
        initAllConfigSuccess = intent.getBooleanExtra("initAllConfigSuccess", false)

        splashListener = object : SplashFragment.SplashEventListener {
            override fun showReward(hasLookAdNum: Int) {
                // Private-zone VIPs skip the video and leave. Other VIP or no-risk users get a
                // rewarded video. Anyone else goes to the private zone with forcePay set, and this
                // screen closes.
                if (App.isNoRisk || App.isPrivateZoneVip || App.isVip()) {
                    if (App.isPrivateZoneVip) {
                        goMainAndFinish()
                    } else {
                        showRewardedVideoAd(hasLookAdNum)
                    }
                } else {
                    startActivity(
                        Intent(this@SplashAdsActivity, PrivateZoneActivity::class.java)
                            .putExtra("forcePay", true)
                    )
                    finish()
                }
            }

            override fun showToast(msg: String) {
                ToastUtil.showMessage(msg)
            }

            override fun complete() {
                // The flag stays set once written. Later reward closes read it to decide whether
                // to offer the membership dialog.
                SpUtil.putBoolean(this@SplashAdsActivity, "FIRST_LOOK_ADS", true)
                var i = SpUtil.getInt(this@SplashAdsActivity, "KEY_USER_LOOK_COUNT", 0)
                // Stored view count goes up by one per finished sequence, e.g. 0 becomes 1 on the
                // first completion.
                i++
                SpUtil.putInt(this@SplashAdsActivity, "KEY_USER_LOOK_COUNT", i)
                val ad = adData
                if (ad != null) {
                    val urls = mutableListOf<String>()
                    // The open-screen image comes first. Missing image lists count as empty, so
                    // preloading runs even with no extra images.
                    urls.add(ad.openScreenImage)
                    urls.addAll(ad.imageJson ?: emptyList())
                    urls.addAll(ad.progressImageJson ?: emptyList())
                    SplashMediaLoader.preloadSplashImages(this@SplashAdsActivity, urls)
                }
                if (App.isPrivateZoneVip) {
                    goMainAndFinish()
                    return
                }
                // Routing waits for the layer fetch. routeByPrivateZoneLayer checks itself for a
                // finished activity, because the callback can arrive after the user left.
                App.instance.fetchPrivateZoneLayer {
                    routeByPrivateZoneLayer()
                }
            }

            override fun placeholderRes(): Int = R.drawable.bg_splash2

            override fun jumpUrl() {
                if (App.isNoRisk || App.isPrivateZoneVip || App.isVip()) {
                    if (App.isPrivateZoneVip) {
                        goMainAndFinish()
                        return
                    }
                    // Runs the interface's own jumpUrl behaviour before logging the jump.
                    super.jumpUrl()
                    viewModel.behaviorAdd(
                        BehaviorTrigger.COMIC_FRONT_JUMP_URL.value,
                        "other",
                        "userInto",
                        "广告页",
                        BehaviorTrigger.COMIC_FRONT_JUMP_URL.desc,
                        BehaviorTrigger.COMIC_FRONT_JUMP_URL.desc,
                        "",
                        "启动页",
                        "",
                    )
                } else {
                    startActivity(
                        Intent(this@SplashAdsActivity, PrivateZoneActivity::class.java)
                            .putExtra("forcePay", true)
                    )
                    finish()
                }
            }
        }

        if (!initAllConfigSuccess) {
            viewModel.behaviorAdd(
                BehaviorTrigger.COMIC_HOME_FRONT_SHOW.value,
                "other",
                "userInto",
                "广告页",
                "漫画产品-本地兜底图展示",
                "",
                "网络请求失败", "启动页", ""
            )
            // No fragment is built on this path. It appears once onResume's configuration request
            // returns to the allConfigResult observer.
            App.instance.initADSDK {
                LogUtil.d(TAG, "adSdk init success...")
                // preLoad is posted through mainHandler instead of being run inside the SDK
                // callback.
                mainHandler.post { preLoad() }
            }
        } else {
            viewModel.behaviorAdd(
                BehaviorTrigger.COMIC_HOME_FRONT_SHOW.value,
                "other",
                "userInto",
                "广告页",
                "漫画产品-前置图展示",
                "",
                "",
                "启动页", ""
            )
            // Missing fields fall back to 3 ads and a 500 ms button cooldown. The minor flag is
            // true only when isMinor is exactly "0", so a null adData gives false.
            preLoad()
            splashFragment = SplashFragment.newInstance(
                SplashAdData(
                    adData?.numberOfAds ?: 3,
                    adData?.imageJson,
                    adData?.progressImageJson,
                    adData?.imageAdCountJson,
                    adData?.titleOfAds,
                    adData?.isMinor == "0",
                    adData?.buttonCooldown ?: 500L,
                    adData?.floatingTrafficDownloadUrl,
                    adData?.floatingTrafficIcon,
                    adData?.adultPromptText
                ),
                false,
            )?.also { it.splashEventListener = splashListener }
            switchFragment(splashFragment)
        }

        viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_USER_INTRO_PRE_AD_PAGE.value,
            "other",
            "userInto",
            "广告页",
            "ad-广告",
            "",
            "",
            "启动页", ""
        )
    }

    /**
     * Without a blank token, only the "RISK" layer for a non-VIP who is not a private-zone VIP
     * leads to the forced-payment screen. Every other layer value, including unknown ones, goes to
     * the main flow.
     */
    private fun routeByPrivateZoneLayer() {
        if (isFinishing || isDestroyed) return
        if (App.getToken().isBlank()) {
            goMainAndFinish()
            return
        }
        val layer = App.getPrivateZoneLayer()
        LogUtil.d(TAG, "routeByPrivateZoneLayer layer: $layer, isNoRisk: ${App.isNoRisk}")
        if (App.isPrivateZoneVip) {
            goMainAndFinish()
            return
        }
        when (layer) {
            "RISK" -> {
                if (App.isVip()) {
                    goMainAndFinish()
                } else {
                    viewModel.behaviorAdd(
                        BehaviorTrigger.RISK_CONTROL_GUIDE_SHOWN.value,
                        "other",
                        "userInto",
                        "风控引导页",
                        "风控用户进入引导页",
                        "guide_type-vip_charge",
                        "风控引导-默认VIP充值页",
                        "启动页", ""
                    )
                    startActivity(
                        Intent(this@SplashAdsActivity, PrivateZoneActivity::class.java)
                            .putExtra("forcePay", true)
                    )
                    finish()
                }
            }
            "LOW_VALUE", "HIGH_VALUE" -> {
                goMainAndFinish()
            }
            else -> {
                goMainAndFinish()
            }
        }
    }

    /**
     * The next screen is started before finishing, so the launch stack is never left empty in
     * between.
     */
    private fun goMainAndFinish() {
        selectGender()
        finish()
    }

    override fun initObserver() {
        viewModel.allConfigResult.observe(this) { data ->
            LogUtil.d(TAG, "systemInfoResult: $data")
            // A second answer, from a resume before the first arrived, builds and logs in no more.
            if (initAllConfigSuccess) return@observe
            // Set before any other step, so a repeated emission returns at the check above.
            initAllConfigSuccess = true
            // Ad configuration is updated only when the result carries one. Otherwise the earlier
            // Config stays in place.
            data.sys?.ad?.let { Config.setAdConfig(it) }
            adData = data.advertisement
            adId = data.sys?.ad?.id ?: "0"
            SpUtil.putInt(this@SplashAdsActivity, "LOOK_ADS", 1)
            splashFragment = SplashFragment.newInstance(
                SplashAdData(
                    adData?.numberOfAds ?: 3,
                    adData?.imageJson,
                    adData?.progressImageJson,
                    adData?.imageAdCountJson,
                    adData?.titleOfAds,
                    adData?.isMinor == "0",
                    adData?.buttonCooldown ?: 500L,
                    adData?.floatingTrafficDownloadUrl,
                    adData?.floatingTrafficIcon,
                    adData?.adultPromptText
                ),
                false,
            )?.also { it.splashEventListener = splashListener }
            switchFragment(splashFragment)
            // An empty stored token means logging in fresh with the device id. A stored token is
            // validated first, and a "false" answer also falls back to login.
            val token = SpUtil.getString(this@SplashAdsActivity, "TOKEN")
            LogUtil.d(TAG, "token: $token")
            if (TextUtils.isEmpty(token)) {
                handleLogin()
            } else {
                viewModel.loginValid()
            }
        }
        viewModel.loginValidResult.observe(this) { data ->
            LogUtil.d(TAG, "loginValidResult: $data")
            // Only the literal string "false" forces a new login. Any other answer goes straight
            // to openApp and findUserInfo.
            if (data.equals("false")) {
                handleLogin()
            } else {
                viewModel.openApp()
                viewModel.findUserInfo()
            }
        }
        viewModel.loginResult.observe(this) { data ->
            LogUtil.d(TAG, "loginResult: $data")
            // A fresh login takes the same path as a valid token.
            viewModel.openApp()
            // 刷新个人信息
            viewModel.findUserInfo()
        }
        viewModel.userInfoResult.observe(this) { data ->
            LogUtil.d(TAG, "userInfoResult: $data")
            LogUtil.d(TAG, "isNoRisk : " + App.isNoRisk)
        }
        viewModel.openAppResult.observe(this) { data ->
            LogUtil.d(TAG, "openAppResult: $data")
            viewModel.behaviorAdd(
                BehaviorTrigger.COMIC_USER_INTRO_PRE_AD_PAGE.value,
                "other",
                "userInto",
                "广告页",
                "ad-广告",
                "",
                "",
                "启动页", ""
            )
        }
    }

    private fun handleLogin() {
        // A null box id is sent as an empty string, not skipped.
        val deviceId = DeviceIDManager.boxId.orEmpty()
        viewModel.login(deviceId, adId)
    }

    /**
     * The delegate is given the number of the ad about to play: with 2 already watched, it
     * receives 3.
     */
    internal fun showRewardedVideoAd(hasLookAdNum: Int) {
        val onRewardedVideoAdInteractionListener = object :
            RewardAdStateDelegate(
                adsViewModel,
                AdTrigger.OUT_REWARDED.value,
                adGroupId, true, hasLookAdNum + 1, loadingDialog,
            ) {

            // Set only by a valid reward, so closing a video early does not advance the fragment's
            // count.
            var isComplete = false

            override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                super.onAdClose(adEcpmInfo, transId)
                // The fragment's callback is cleared before addNum, so the count moves only after
                // a rewarded close.
                splashFragment?.removeCallback()
                if (isComplete) {
                    splashFragment?.addNum()
                }
                // Shown only once a full sequence has completed at some earlier point, since
                // complete() writes this flag. sure() plays another rewarded video from the
                // fragment's current count. close() marks the VIP route and opens MainActivity
                // without finishing this screen.
                if (SpUtil.getBoolean(this@SplashAdsActivity, "FIRST_LOOK_ADS", false)) {
                    tipDialog.setTipListener(object : TipDialog.TipListener {
                        override fun sure() {
                            val hasLookAdNum = splashFragment?.hasLookAdNum ?: 0
                            showRewardedVideoAd(hasLookAdNum)
                        }

                        override fun close() {
                            viewModel.behaviorAdd(
                                BehaviorTrigger.COMIC_FRONT_ADS_VIP.value,
                                "other",
                                "userClick",
                                "广告页",
                                BehaviorTrigger.COMIC_FRONT_ADS_VIP.desc,
                                BehaviorTrigger.COMIC_FRONT_ADS_VIP.desc,
                                "前置广告开通会员",
                                "启动页", ""
                            )
                            MainActivity.goVip = true
                            MainActivity.setSplashGoVip(true)
                            startActivity(
                                Intent(
                                    this@SplashAdsActivity,
                                    MainActivity::class.java
                                )
                            )
                        }
                    })
                    tipDialog.show()
                }
                // The interstitial reuses the reward trigger and group id. It receives the count
                // before this ad (hasLookAdNum), not the +1 value given to the reward delegate.
                if (AppDataManager.shouldShowCombineIntersAd()) {
                    AdShowManager.showIntersAd(
                        this@SplashAdsActivity,
                        IntersAdStateDelegate(
                            adsViewModel,
                            AdTrigger.OUT_REWARDED.value,
                            adGroupId,
                            true,
                            hasLookAdNum
                        ),
                        App.isVip()
                    )
                }
            }

            override fun onReward(
                adEcpmInfo: AdEcpmInfo?,
                transId: String?,
                isRewardValid: Boolean,
                rewardType: Int,
                extraInfo: Bundle?
            ) {
                super.onReward(adEcpmInfo, transId, isRewardValid, rewardType, extraInfo)
                // Rewards reported as invalid leave isComplete false.
                if (isRewardValid) {
                    this.isComplete = true
                }
            }
        }
        AdShowManager.showRewardAd(this@SplashAdsActivity, onRewardedVideoAdInteractionListener, App.isVip())
    }

    /**
     * The teenager flag is read only when the coupon has already been shown. Without the coupon
     * flag, the user always goes to gender selection.
     */
    private fun selectGender() {
        // 判断是否优惠券已展示
        if (SpUtil.getBoolean(this, "KEY_COUPON_SHOW")) {
            // 判断是否是青少年模式
            if (SpUtil.getBoolean(this@SplashAdsActivity, "TEENAGER", false)) {
                startActivity(Intent(this@SplashAdsActivity, TeenagerMainActivity::class.java))
            } else {
                startActivity(Intent(this@SplashAdsActivity, MainActivity::class.java))
            }
        } else {
            startActivity(Intent(this@SplashAdsActivity, GenderSelectActivity::class.java))
        }
    }

    private fun switchFragment(targetFragment: Fragment?) {
        // Throws if newInstance returned null. The fragment replaces any earlier one, such as one
        // restored after the activity was recreated.
        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_layout, targetFragment!!)
            .commit()
    }

    /**
     * Built in initData. The reward-close handler relies on that having already happened.
     */
    lateinit var tipDialog: TipDialog

    private fun preLoad() {
        // 预加载广告
        AdShowManager.preRewardAd(this)
        // The rewarded ad is requested first and the interstitial 300 ms later, so the two loads
        // do not start together.
        mainHandler.postDelayed({ AdShowManager.preIntersAd(this) }, 300L)
    }

    override fun shouldShowGlobalFab(): Boolean = false

    override fun onResume() {
        super.onResume()
        LogUtil.d(TAG, "onResume")
        if (!initAllConfigSuccess) {
            // The request repeats on each resume until a result arrives, e.g. after coming back
            // from the background before the first answer.
            viewModel.loadAllConfiguration()
        }
        // Lets an existing fragment refresh its state on every resume.
        splashFragment?.updata()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the fragment's pending callbacks so they do not outlive the activity.
        splashFragment?.removeCallback()
    }
}
