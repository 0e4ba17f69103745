/*
 * Runs one comic screen through ComicDetailsViewModel. Loading the details fills the chapter list.
 * Opening a chapter either loads its pages into the reader or, when the chapter is locked, fetches
 * its unlock options and shows them in a dialog. A completed unlock, whether it comes from the
 * payment result or from the view model, reloads the details and opens the chapter as unlocked.
 * The reader and the chapter list share one screen and are swapped by visibility, which
 * onBackPressed also checks. Ads are requested through AdShowManager at several points, and every
 * request passes currentVip.
 */
package com.galrivik.vault.ui.activity.comic

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.data.model.remote.ChapterModuleItem
import com.galrivik.vault.data.model.remote.ComicDetailsData
import com.galrivik.vault.databinding.ActivityComicDetailsBinding
import com.galrivik.vault.databinding.DialogChapterUnlockBinding
import com.galrivik.vault.dialog.VipUnlockDialog
import com.galrivik.vault.ui.activity.mine.VIPPayActivity
import com.galrivik.vault.ui.adapter.comic.ChapterAdapter
import com.galrivik.vault.ui.adapter.comic.PageAdapter
import com.galrivik.vault.ui.dialog.AfterIntersVipDialog
import com.galrivik.vault.ui.dialog.PayFailedDialog
import com.galrivik.vault.ui.dialog.comic.BulletDialog
import com.galrivik.vault.viewmodel.comic.ComicDetailsViewModel

/**
 * 漫画详情/阅读: a comic by its "id" extra, its chapters, and a chapter's pages under the barrage.
 * A locked chapter offers its unlock ways: ads, the member ad unlock, or buying it.
 */
class ComicDetailsActivity : BaseActivity<ActivityComicDetailsBinding, ComicDetailsViewModel>() {

    /**
     * Read lazily from App, so the shared ads view model is fetched on first use rather than when
     * the activity is constructed.
     */
    val adsViewModel by lazy { App.adsViewModel }
    /**
     * Holds the last loaded details; it is replaced on each comicDetailsResult and stays null
     * until the first one arrives.
     */
    var comicDetailsData: ComicDetailsData? = null
        private set

    /** The chapter the user asked for last (read, or to be unlocked). */
    var futureChapterId = ""
        private set
    /**
     * Set by each unlock path (ads, member, pay) before its ad or payment starts; reading it
     * before any of those paths has run throws, because it is lateinit.
     */
    lateinit var unlockModuleItem: ChapterModuleItem
        private set
    /**
     * Only the member unlock path sets it, so it stays null after an ad or pay unlock.
     */
    var memberBean: ChapterModuleItem? = null
        private set
    /**
     * Holds the latest unlock dialog so that a completed unlock can dismiss it; each
     * showUnlockDialog replaces the reference.
     */
    var payDialog: Dialog? = null
    /**
     * A getter, so membership is read from App again on every use instead of being cached.
     */
    val currentVip get() = App.isComicVip()

    /** Opened from the private zone: its readers get no ads. */
    val isPrivateZoneReader get() = intent.getStringExtra("source") == "私密空间"

    /**
     * Tapping a chapter row opens that chapter with the row's own unlocked flag.
     */
    private val chapterAdapter = ChapterAdapter { openChapter(it.id, it.unlocked) }
    private val pageAdapter = PageAdapter()
    /**
     * The next chapter id reported with the last loaded content; null means there is no next
     * chapter, and the next button then shows a toast.
     */
    private var nextChapterId: String? = null
    /**
     * Guards showAdAnnoyToastOnce so the reminder appears at most once for each instance of this
     * screen.
     */
    private var annoyShown = false

    override fun getViewBinding() = ActivityComicDetailsBinding.inflate(layoutInflater)

    override fun getViewModelClass() = ComicDetailsViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar()
        binding.chapterList.layoutManager = LinearLayoutManager(this)
        binding.chapterList.adapter = chapterAdapter
        binding.pageList.layoutManager = LinearLayoutManager(this)
        binding.pageList.adapter = pageAdapter
        // A missing "id" extra is still sent, as an empty id.
        viewModel.comicDetails(intent.getStringExtra("id").orEmpty())
        // The entry interstitial runs only when AppDataManager allows the "detail" placement for
        // the current membership.
        if (AppDataManager.shouldShowIntersAd("detail", currentVip)) {
            AdShowManager.showIntersAd(this, ComicDetailsInterstitialAdDelegate(this, adsViewModel, "detail"), currentVip)
        }
    }

    override fun initObserver() {
        viewModel.comicDetailsResult.observe(this) { data ->
            comicDetailsData = data
            binding.topView.title.text = data.comicInfo?.name
            // Each details load replaces the chapter list wholesale; a null chapter list shows as
            // an empty one.
            chapterAdapter.list = data.chapterList.orEmpty()
            chapterAdapter.notifyDataSetChanged()
            AdShowManager.showBannerAd(this, binding.bannerAdView, ComicDetailsInitDataBannerAdDelegate(adsViewModel, "comic_details"), currentVip)
        }
        // Pages, barrages and the next id all come from the same content. The reader is shown only
        // after the adapter has its pages.
        viewModel.chapterContentResult.observe(this) { content ->
            pageAdapter.list = content.pages
            pageAdapter.notifyDataSetChanged()
            nextChapterId = content.nextChapterId
            binding.barrageView.setBarrages(content.barrages)
            showReader(true)
            AdShowManager.showNativeAd(this, binding.nativeAdView, ComicDetailsChapterBonusNativeAdDelegate(adsViewModel), currentVip)
        }
        viewModel.chapterConfigResult.observe(this) { showUnlockDialog(it) }
        // The emitted value is a chapter id. The details are reloaded so the chapter list picks up
        // the new unlocked state. The chapter is opened as unlocked straight away, without waiting
        // for that reload.
        viewModel.chapterUnlockResult.observe(this) { chapterId ->
            payDialog?.dismiss()
            viewModel.comicDetails(intent.getStringExtra("id").orEmpty())
            openChapter(chapterId, true)
        }
        // The token emitted by the view model is handed to the reward ad delegate for this extra
        // bonus ad.
        viewModel.extraAdStartResult.observe(this) { token ->
            AdShowManager.showRewardAd(this, ComicDetailsExtraAdRewardDelegate(this, token, adsViewModel, loadingDialog), currentVip)
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    override fun initClick() {
        // The back button goes through onBackPressed, so from the reader it first returns to the
        // chapter list instead of closing the screen.
        binding.topView.back.setOnClickListener { onBackPressed() }
        binding.nextChapter.setOnClickListener {
            // The next chapter's unlocked flag is looked up in the current chapter list. An id not
            // found there counts as locked, so that chapter goes through the unlock options.
            nextChapterId?.let { id -> openChapter(id, chapterAdapter.list.firstOrNull { it.id == id }?.unlocked == true) }
                ?: ToastUtil.showMessage("已是最后一话")
        }
        // Uses futureChapterId, which is the last chapter asked for and not necessarily the one on
        // screen.
        binding.extraBonus.setOnClickListener { viewModel.chapterUnlockExtraAdStart(futureChapterId) }
        // Starts the HD reward ad sequence with zero ads completed.
        binding.hd.setOnClickListener { showGqjsRewardAd(0) }
        binding.collect.setOnClickListener { viewModel.addComicCollect() }
        binding.bulletSetting.setOnClickListener {
            BulletDialog().apply { tipListener = ComicDetailsBulletTipListener(this@ComicDetailsActivity) }
                .show(supportFragmentManager, "bullet")
        }
    }

    /**
     * The reader and the chapter list are shown exclusively. The reader bar and the barrage follow
     * the page list, and the collect button follows the chapter list.
     */
    private fun showReader(reading: Boolean) {
        binding.pageList.visibility = if (reading) View.VISIBLE else View.GONE
        binding.readerBar.visibility = binding.pageList.visibility
        binding.chapterList.visibility = if (reading) View.GONE else View.VISIBLE
        binding.collect.visibility = binding.chapterList.visibility
        binding.barrageView.visibility = binding.pageList.visibility
    }

    /** Reads an unlocked chapter; a locked one asks for its unlock ways. */
    private fun openChapter(chapterId: String, unlocked: Boolean) {
        // Recorded before the locked check, so the unlock, extra bonus and payment paths all know
        // which chapter they serve.
        futureChapterId = chapterId
        AdShowManager.showBannerAd(this, binding.bannerAdView, ComicDetailsInitClickBannerAdDelegate(adsViewModel, "comic_chapter"), currentVip)
        if (!unlocked) {
            viewModel.chapterConfig(chapterId)
            return
        }
        // The chapter interstitial is skipped while no pages have been loaded yet. Otherwise it
        // depends on AppDataManager.isShowChapter.
        if (pageAdapter.list.isNotEmpty() && AppDataManager.isShowChapter(currentVip)) {
            AdShowManager.showIntersAd(this, ComicDetailsInterstitialAnnoyDelegate(this, adsViewModel, "chapter"), currentVip)
        }
        viewModel.chapterContent(chapterId)
    }

    /**
     * Only buttons whose unlockType appears in items are made visible, and an unknown type changes
     * nothing. If items holds two entries of the same type, the later one sets that button's text
     * and click.
     */
    private fun showUnlockDialog(items: List<ChapterModuleItem>) {
        val views = DialogChapterUnlockBinding.inflate(layoutInflater)
        val dialog = Dialog(this, R.style.UpdataDialog).apply { setContentView(views.root) }
        items.forEach { item ->
            when (item.unlockType) {
                "ad" -> views.adUnlock.apply {
                    visibility = View.VISIBLE
                    // An unlockValue of 3, for example, gives "看3次广告解锁".
                    text = "看${item.unlockValue}次广告解锁"
                    setOnClickListener { lookAdsUnlock(item) }
                }
                "vip" -> views.vipUnlock.apply {
                    visibility = View.VISIBLE
                    text = "会员看广告解锁"
                    setOnClickListener { vipUnlock(item) }
                }
                "pay" -> views.payUnlock.apply {
                    visibility = View.VISIBLE
                    text = "${item.price}元购买本章"
                    setOnClickListener { pay(item) }
                }
            }
        }
        // Stored so that chapterUnlockResult can dismiss this dialog; a newer dialog replaces the
        // reference to an older one.
        payDialog = dialog
        dialog.show()
        AdShowManager.showNativeAd(this, views.nativeAdView, NoAdUnlockNativeAdDelegate(adsViewModel), currentVip)
    }

    private fun lookAdsUnlock(item: ChapterModuleItem) {
        // Readers who came from the private zone are never shown this reward ad, so the tap does
        // nothing for them.
        if (isPrivateZoneReader) return
        unlockModuleItem = item
        AdShowManager.showRewardAd(this, ComicDetailsLookAdsRewardDelegate(this, "漫画", adsViewModel, AdTrigger.OUT_REWARDED.value, loadingDialog), currentVip)
    }

    private fun vipUnlock(item: ChapterModuleItem) {
        unlockModuleItem = item
        memberBean = item
        val tipDialog = VipUnlockDialog(this, "观看${item.unlockValue}广告即可解锁章节")
        tipDialog.setTipListener(ComicDetailsVipUnlockTipListener(this, tipDialog))
        tipDialog.show()
    }

    /** Buying starts the payment page; an unpaid return offers the ad instead. */
    private fun pay(item: ChapterModuleItem) {
        unlockModuleItem = item
        // The chapter id is sent as sourceId, which ties the payment to the chapter the user asked
        // for.
        startActivityForResult(
            Intent(this, VIPPayActivity::class.java).putExtra("priceId", item.id).putExtra("purchaseSource", "漫画详情页")
                .putExtra("sourceId", futureChapterId).putExtra("price", item.price).putExtra("title", item.title),
            PAY_REQUEST
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are left to the base class call above.
        if (requestCode != PAY_REQUEST) return
        if (resultCode == RESULT_OK) {
            // Setting the value directly reuses the chapterUnlockResult observer, which dismisses
            // the dialog, reloads the details and opens the chapter.
            viewModel.chapterUnlockResult.value = futureChapterId
            return
        }
        // Any result other than RESULT_OK, a cancelled payment page included, shows the
        // failed-payment dialog.
        val payFailedDialog = PayFailedDialog(this)
        payFailedDialog.setTipListener(PayFailedTipListener(payFailedDialog, this))
        payFailedDialog.show()
    }

    /** The first interstitial close reminds once that members see no ads, with the member offer. */
    fun showAdAnnoyToastOnce() {
        if (annoyShown) return
        annoyShown = true
        ToastUtil.showMessage("不想看广告？开通会员免广告")
        if (!currentVip) {
            // Only non-members get the member offer. 30 * 60 * 1000L is 1,800,000 milliseconds,
            // and that value is passed to the dialog.
            AfterIntersVipDialog(this, 30 * 60 * 1000L).apply { setListener(ComicDetailsAfterIntersClickListener(this@ComicDetailsActivity)) }.show()
        }
    }

    /** HD quality: reward ads until three were watched in full. */
    fun showGqjsRewardAd(completedCount: Int) {
        // The completed count goes into the delegate, so the count is carried from one call to the
        // next instead of being stored on the activity.
        AdShowManager.showRewardAd(this, GqjsRewardAdDelegate(completedCount, this, adsViewModel), currentVip)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // While the reader is visible, back returns to the chapter list and shows a native ad;
        // only from the chapter list does back leave the screen.
        if (binding.pageList.visibility == View.VISIBLE) {
            showReader(false)
            AdShowManager.showNativeAd(this, binding.nativeAdView, ComicDetailsBackNativeAdDelegate(adsViewModel), currentVip)
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * The request code onActivityResult matches to recognise the payment page's result.
         */
        private const val PAY_REQUEST = 2001
    }
}
