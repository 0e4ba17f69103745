/*
 * Lets the user search comics by keyword and lists the matches. A keyword can be typed in the
 * field, or tapped on one of six fixed labels or on server-ranked hot labels. Every accepted
 * keyword goes through startSearch. For comic VIPs it calls the view model at once; for everyone
 * else it first puts a reward ad, and sometimes a second one in showAdsDialog, before that call.
 * Results come back through homeComicSearchResult, whose observer swaps the label panels for the
 * list, toggles the empty background and may offer VIP. The isSpecialSearch flag tells that
 * observer which label panel started the search, and each search start also clears the banner that
 * initAds placed.
 */
package com.galrivik.vault.ui.activity.comic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.cssky.adadapter.model.AdEcpmInfo
import com.galrivik.vault.App
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.adaction.BannerAdStateDelegate
import com.galrivik.vault.ad.adaction.RewardAdStateDelegate
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.data.model.remote.ComicData
import com.galrivik.vault.data.model.remote.SearchHotListData
import com.galrivik.vault.databinding.ActivityComicSearchBinding
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.adapter.comic.SearchAdapter
import com.galrivik.vault.ui.dialog.comic.SearchTipDialog
import com.galrivik.vault.ui.dialog.comic.SearchVipDialog
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.comic.ComicSearchViewModel
import java.io.Serializable
import java.util.Collections

/**
 * initData, initObserver and initClick are BaseActivity overrides that each call super first; the
 * binding and view model types come from the two overrides below.
 */
class ComicSearchActivity : BaseActivity<ActivityComicSearchBinding, ComicSearchViewModel>() {
    private val TAG = "ComicSearchActivity"
    /**
     * Assigned in initData; as a lateinit, reading it earlier (from initClick or the result
     * observer) throws.
     */
    private lateinit var searchAdapter: SearchAdapter
    /**
     * Resolved once from App on first use and handed to every banner and reward ad delegate built
     * in this activity.
     */
    internal val adsViewModel: AdsViewModel by lazy { App.adsViewModel }
    override fun getViewBinding(): ActivityComicSearchBinding {
        return ActivityComicSearchBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<ComicSearchViewModel> {
        return ComicSearchViewModel::class.java
    }

    /**
     * Set true only by the fixed labels and false only by the hot labels; typed and button
     * searches leave it as it was. The result observer reads it to decide on the VIP dialog.
     */
    private var isSpecialSearch = false
    override fun initData() {
        super.initData()
        binding.topView.title.text = "搜索"
        searchAdapter = SearchAdapter(this)
        binding.recyclerView.adapter = searchAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The search IME action plus a plain text class makes the keyboard send IME_ACTION_SEARCH
        // to the listener below.
        binding.searchEt.imeOptions = EditorInfo.IME_ACTION_SEARCH
        binding.searchEt.inputType = InputType.TYPE_CLASS_TEXT
        binding.searchEt.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                LogUtil.d(TAG, "searchEt: " + binding.searchEt.text)

                // The keyboard is hidden before validation, so it closes even when the input is
                // rejected.
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.searchEt.windowToken, 0)
                // Trimming drops leading and trailing characters up to the space code, so " ab "
                // becomes "ab" (length 2, accepted) while " a " becomes "a" (length 1, rejected
                // with the two-keyword toast).
                val txt = binding.searchEt.text.toString().trim { it <= ' ' }
                if (txt.isNotEmpty() && txt.length > 1) {
                    startSearch(txt)
                    // Runs after startSearch has requested the search or the ad, so the banner is
                    // gone once a search has started.
                    destroyAds()
                } else {
                    Toast.makeText(this, "请输入至少两个关键字", Toast.LENGTH_SHORT).show()
                }
                // Returning true consumes the search action; any other action returns false and is
                // left to default handling.
                return@setOnEditorActionListener true
            }
            false
        }

        initAds()
        // Only requests the ranking; the labels are built when homeSearchRankingResult fires in
        // initObserver.
        viewModel.getHomeSearchRanking()
        // 预定义特色搜索词
        val specialSearchLabels = arrayListOf(
            SearchHotListData("木瓜黄", 1),
            SearchHotListData("水千丞", 2),
            SearchHotListData("巫哲", 3),
            SearchHotListData("北南", 4),
            SearchHotListData("乐可", 5),
            SearchHotListData("董卓", 6)

        )
        //热门搜索
        binding.specialLabel.setLabels(
            specialSearchLabels
        ) { view, _, data: SearchHotListData ->
            view.setOnClickListener {
                // Set before startSearch so the flag is already true when the result observer runs
                // for this keyword.
                isSpecialSearch = true
                binding.searchEt.setText(data.searchKeyword)
                // Only the fixed labels report a hot-search click; the server-ranked labels below
                // start the search without reporting.
                viewModel.behaviorAdd(
                    BehaviorTrigger.COMIC_PRODUCT_COMIC_HOT_SEARCH_CLICK.value,
                    "other",
                    "userClick",
                    "搜索页",
                    "搜索",
                    "",
                    data.searchKeyword,"搜索页",""
                )

                startSearch(data.searchKeyword)
                destroyAds()
            }
            data.searchKeyword

        }
    }

    override fun initObserver() {
        super.initObserver()
        viewModel.homeSearchRankingResult.observe(this) {
            LogUtil.d(TAG, "homeSearchRankingResult: $it")

            // 按搜索次数降序排序
            Collections.sort(it) { data, data1 -> data1.searchCount.compareTo(data.searchCount) }

            // The list was sorted in place just above by searchCount, highest first. For example,
            // counts 3, 10, 7 become 10, 7, 3, so the most-searched keyword gets the first label.
            binding.label.setLabels(
                it
            ) { view, _, data: SearchHotListData ->
                view.setOnClickListener {
                    // Clearing the flag means an empty result from a ranked label never opens the
                    // VIP dialog.
                    isSpecialSearch = false
                    binding.searchEt.setText(data.searchKeyword)

                    startSearch(data.searchKeyword)
                    destroyAds()
                }
                data.searchKeyword

            }
        }
        viewModel.homeComicSearchResult.observe(this) {
            LogUtil.d(TAG, "homeComicSearchResult: $it")
            // Any result, empty or not, replaces both label panels with the result list.
            binding.recyclerView.visibility = View.VISIBLE
            binding.hotLayout.visibility = View.GONE
            binding.specialLayout.visibility = View.GONE
            // The whole list is replaced and fully rebound; setBg then reads the adapter's list to
            // show the empty background.
            searchAdapter.setData(it!!)

            searchAdapter.notifyDataSetChanged()
            setBg()
            // 如果是特色搜索且内容为空，显示VIP弹窗
            if (isSpecialSearch && it.isEmpty()&&!App.isVip()) {
                // Shown only when three things hold at once: a fixed label started the search, it
                // found nothing, and App.isVip() is false.
                val vipDialog = SearchVipDialog(this)
                // Closing undoes the panel swap: labels come back, and both the empty list and its
                // background are hidden.
                vipDialog.setOnCloseListener {
                    viewModel.behaviorAdd(
                        BehaviorTrigger.COMIC_SEARCH_VIP_MASK_CLOSE.value,
                        "other",
                        "userClose",
                        "搜索页",
                        "关闭开通vip弹窗",
                        "",
                        "","搜索页",""
                    )
                    // 只有当初始状态为特色搜索时，关闭dialog才显示搜索界面
                    binding.hotLayout.visibility = View.VISIBLE
                    binding.specialLayout.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                    binding.bgImg.visibility = View.GONE
                }
                // The two MainActivity flags are set before it starts, and this activity finishes,
                // so back does not return to the search page.
                vipDialog.setOnContentListener {
                    viewModel.behaviorAdd(
                        BehaviorTrigger.COMIC_SEARCH_VIP_MASK_CLICK.value,
                        "other",
                        "userClick",
                        "搜索页",
                        "点击开通vip弹窗",
                        "",
                        "","搜索页",""
                    )
                    // 跳转到MainActivity开通会员
                    MainActivity.goVip = true
                    MainActivity.onlyAliPay = true
                    val intent = Intent(this, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
                vipDialog.show()
            }

        }
    }

    override fun initClick() {
        super.initClick()

        // Same two-character rule as the keyboard action, but this path also reports a
        // COMIC_SEARCH event with the keyword and does not hide the keyboard.
        binding.search.setOnClickListener {
            LogUtil.d(TAG, "search: " + binding.searchEt.text)
            val txt = binding.searchEt.text.toString().trim { it <= ' ' }
            if (txt.isNotEmpty() && txt.length > 1) {

                viewModel.behaviorAdd(
                    BehaviorTrigger.COMIC_SEARCH.value,
                    "other",
                    "userClick",
                    "搜索页",
                    "点击搜索按钮",
                    "漫画作品-搜索",
                    txt
                    ,"搜索页",""
                )
                startSearch(txt)
                destroyAds()
            } else {
                Toast.makeText(this, "请输入至少两个关键字", Toast.LENGTH_SHORT).show()
            }

        }
        // Reports the tapped book's name, or an empty string when the name is null, then opens its
        // details page.
        searchAdapter.setOnItemClickListener(object : SearchAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, bean: ComicData) {
                //点击漫画书事件上报

                viewModel.behaviorAdd(
                    BehaviorTrigger.COMIC_SEARCH.value,
                    "other",
                    "userClick",
                    "搜索页",
                    "点击漫画书",
                    "漫画作品-搜索",
                    bean.name?:"",
                    "搜索页",""
                )
                val intent = Intent(this@ComicSearchActivity, ComicDetailsActivity::class.java)
                // Each value is typed Any? so the loop below can pick a matching putExtra overload
                // per entry.
                val extras = arrayOf<Pair<String, Any?>>(
                    "id" to bean.id,
                    "clickSource" to "搜索",
                    "source" to "搜索"
                )
                // The first matching branch wins, so Strings use the String overload before the
                // Serializable branch. A null or unlisted value matches nothing and its key is
                // left out of the intent.
                for ((key, value) in extras) {
                    when (value) {
                        is String -> intent.putExtra(key, value)
                        is Int -> intent.putExtra(key, value)
                        is Long -> intent.putExtra(key, value)
                        is Boolean -> intent.putExtra(key, value)
                        is Float -> intent.putExtra(key, value)
                        is Double -> intent.putExtra(key, value)
                        is Bundle -> intent.putExtra(key, value)
                        is Serializable -> intent.putExtra(key, value)
                    }
                }
                startActivity(intent)
            }
        })
    }

    /**
     * Places the bottom banner for the search page; App.isComicVip() is passed along to the ad
     * manager.
     */
    private fun initAds() {
        AdShowManager.showBannerAd(
            this,
            binding.bannerAdView,
            BannerAdStateDelegate(
                adsViewModel, AdTrigger.COMIC_SEARCH_BOTTOM.value
            ),
            App.isComicVip()
        )
    }

    /**
     * Empties the banner container; nothing in this activity adds the banner back after a search
     * starts.
     */
    private fun destroyAds() {
        binding.bannerAdView.removeAllViews()

    }

    /**
     * Comic VIPs search at once. Everyone else gets a reward ad first, and a rewarded close opens
     * showAdsDialog. While search is locked, the search itself runs only after a second ad inside
     * that dialog is watched with a valid reward; otherwise the first ad has unlocked it.
     */
    private fun startSearch(txt: String) {
        // VIP status is read again on every search, so it reflects the latest value from App.
        if (App.isComicVip()) {
            viewModel.getHomeComicSearch(txt)
        } else {
            viewModel.behaviorAdd(
                BehaviorTrigger.CLICK_SEARCH_AD_TRIGGER.value,
                "other",
                "userClick",
                "搜索页",
                "搜索触发广告",
                "漫画作品-搜索-触发广告",
                txt
                ,"搜索页",""
            )
            // 播放广告
            AdShowManager.showRewardAd(
                this,
                object : RewardAdStateDelegate(
                    adsViewModel,
                    AdTrigger.COMIC_SEARCH_UNLOCK.value,
                    null,
                    false,
                    -1,
                    loadingDialog,
                    false
                ) {
                    // The base close handling runs first, then the reward state decides between
                    // the unlock dialog and the quit report.
                    override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                        super.onAdClose(adEcpmInfo, transId)
                        // A rewarded close does not search directly; showAdsDialog decides from
                        // the system setting whether this ad was enough.
                        if (isRewardArrived()) {
                            // 显示解锁提示对话框
                            showAdsDialog(txt)
                        } else {
                            viewModel.behaviorAdd(
                                BehaviorTrigger.AD_QUIT_SEARCH.value,
                                "other",
                                "userInto",
                                "搜索页",
                                "ad-搜索广告中途退出",
                                "漫画作品-搜索-广告退出",
                                txt
                                ,"搜索页",""
                            )
                            // An unrewarded close only reports the quit and shows this toast; no
                            // search is made.
                            ToastUtil.showMessage("广告未完整观看，无法解锁搜索结果，请重新观看广告。")
                        }
                    }
                },
                App.isComicVip()
            )
            // Shown right after the ad request returns, without waiting for the ad to open or
            // close.
            ToastUtil.showMessage("观看广告免费解锁本次搜索", 2000L)
        }
    }

    /**
     * 显示搜索解锁提示对话框
     */
    fun showAdsDialog(txt: String) {
        // searchLocked is the inverse of the system flag: searchBool true means one ad unlocks a
        // search, and false means a second ad is needed.
        val searchLocked = !AppDataManager.getSystemInfoData()!!.system!!.searchBool
        // Unlocked, the ad just watched runs the search; the dialog only offers VIP.
        if (!searchLocked) viewModel.getHomeComicSearch(txt)

        // 根据searchBool决定按钮文本
        val leftButtonText = if (searchLocked) "看广告" else "取消"
        // Locked, the dialog reads as one ad per search plus the VIP offer with a "watch ad"
        // button. Unlocked, only the VIP line shows, with a "cancel" button.
        val message = if (searchLocked) "看一则广告完成一次搜索\n开通VIP永久解锁搜索功能" else "开通VIP永久解锁搜索功能"

        val dialog =
            SearchTipDialog(this, "提示", message, "开通会员", leftButtonText)
        dialog.setTipListener(object :
                SearchTipDialog.TipListener {
                // When the search is unlocked the search has already been requested above, so this
                // button does nothing.
                override fun look() {
                    // 只有searchBool为false时才执行看广告逻辑
                    if (searchLocked) {
                        AdShowManager.showRewardAd(
                            this@ComicSearchActivity,
                            object : RewardAdStateDelegate(
                                adsViewModel,
                                AdTrigger.COMIC_SEARCH_UNLOCK.value,
                                null,
                                false,
                                -1,
                                loadingDialog,
                                false
                            ) {
                                // Fresh for each ad shown from this dialog, so an earlier reward
                                // cannot carry over to a later ad.
                                var isComplete = false
                                override fun onAdClose(adEcpmInfo: AdEcpmInfo?, transId: String?) {
                                    super.onAdClose(adEcpmInfo, transId)
                                    // A completed ad reports the keyword with its ecpm appended
                                    // (for example "abc-0" when no ecpm info came back) and then
                                    // runs the search. Otherwise it reports the quit and shows a
                                    // toast.
                                    if (isComplete) {
                                        // 搜索解锁成功，value附带ecpm上报
                                        viewModel.behaviorAdd(
                                            BehaviorTrigger.AD_COMPLETE_SEARCH.value,
                                            "other",
                                            "userInto",
                                            "搜索页",
                                            "ad-搜索解锁广告完成",
                                            "漫画作品-搜索-广告完成解锁",
                                            txt + "-" + (adEcpmInfo?.ecpm ?: 0),"搜索页",""
                                        )
                                        viewModel.getHomeComicSearch(txt)
                                    } else {
                                        viewModel.behaviorAdd(
                                            BehaviorTrigger.AD_QUIT_SEARCH.value,
                                            "other",
                                            "userInto",
                                            "搜索页",
                                            "ad-搜索广告中途退出",
                                            "漫画作品-搜索-广告退出",
                                            txt
                                            ,"搜索页",""
                                        )
                                        ToastUtil.showMessage("完整看完广告，就能解锁本次搜索结果哦~")
                                    }
                                }

                                override fun onReward(
                                    adEcpmInfo: AdEcpmInfo?,
                                    transId: String?,
                                    isRewardValid: Boolean,
                                    rewardType: Int,
                                    extraInfo: Bundle?
                                ) {
                                    super.onReward(
                                        adEcpmInfo,
                                        transId,
                                        isRewardValid,
                                        rewardType,
                                        extraInfo
                                    )
                                    // Only a valid reward marks completion; an invalid one leaves
                                    // isComplete as it was.
                                    if (isRewardValid) {
                                        isComplete = true
                                    }
                                }
                            }, App.isComicVip()
                        )
                    }
                }

                // Same MainActivity flags as the VIP dialog, but this activity is not finished, so
                // back returns to the search page.
                override fun sure() {
                    // 跳转到MainActivity开通会员
                    MainActivity.goVip = true
                    MainActivity.onlyAliPay = true
                    val intent = Intent(this@ComicSearchActivity, MainActivity::class.java)
                    startActivity(intent)
                }

                // Dismissing the dialog does nothing else; in the locked case no search is run.
                override fun close() {
                    // 取消操作，不需要特殊处理
                }
            })
        dialog.show()
    }

    /**
     * Shows the empty-state background when the last result had no items and hides it otherwise.
     */
    private fun setBg() {
        if (searchAdapter.list.isEmpty()) {
            binding.bgImg.visibility = View.VISIBLE
        } else {
            binding.bgImg.visibility = View.GONE
        }
    }
}
