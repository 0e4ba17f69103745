/*
 * Shows one banner image and, on tap, sends the user to a native screen, a main-activity tab or an
 * external browser, logging a behavior event before each jump. The host must call setData before
 * initData runs, because initData reads the stored bannerData once to load the image. The click
 * listener checks jumpType, jumpNative maps nativePage to an activity or hands tab pages to
 * goMainTab, and jumpWeb opens http or https links. An unknown jumpType or page does nothing and
 * logs nothing.
 */
package com.galrivik.vault.ui.fragment.comic

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup

import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseFragment
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.common.utils.GlideUtil
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.data.model.remote.BannerData
import com.galrivik.vault.databinding.ViewBannerBinding
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.activity.comic.ComicClassActivity
import com.galrivik.vault.ui.activity.comic.ComicDetailsActivity
import com.galrivik.vault.ui.activity.comic.ComicSearchActivity
import com.galrivik.vault.ui.activity.comic.PrivateZoneActivity
import com.galrivik.vault.ui.activity.comic.PrivateZoneComicActivity
import com.galrivik.vault.viewmodel.book.BookViewModel

class BannerFragment : BaseFragment<ViewBannerBinding, BookViewModel>() {

    companion object {
        // 底部 Tab 的 nativePage 与上报文案的对应关系
        private val TAB_PAGE_NAME = mapOf(
            "home" to "首页",
            "role_companion" to "角色伴侣",
            "youliao" to "有料页",
            "profile" to "个人中心",
            "sdk" to "SDK活动",
        )
    }

    /**
     * Stays null until setData is called; every path that reads it checks for null first.
     */
    private var bannerData: BannerData? = null
    private val TAG = "BannerFragment"

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ViewBannerBinding {
        return ViewBannerBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass(): Class<BookViewModel> {
        return BookViewModel::class.java
    }

    override fun initData() {
        super.initData()
        // The image loads only here, so calling setData after initData stores the data but never
        // shows the image.
        bannerData?.let {
            GlideUtil.loadImage(mContext, it.imageUrl, binding.img)
        }
    }

    override fun initObserver() {
        super.initObserver()
    }

    override fun initClick() {
        super.initClick()

        binding.img.setOnClickListener {
            // With no data set, a tap does nothing.
            val data = bannerData ?: return@setOnClickListener
            // The match is exact, so any other jumpType, including null, is ignored silently.
            when (data.jumpType) {
                "native" -> jumpNative(data)
                "web"    -> jumpWeb(data)
            }
        }
    }

    private fun jumpNative(data: BannerData) {
        // A null nativePage becomes "", which falls to the else branch and matches no tab key, so
        // nothing happens.
        when (data.nativePage ?: "") {

            // 漫画阅读：有 comicId 直接跳，没有 comicId 忽略
            "comic_read" -> {
                // A null comicId becomes "", so the jump and its report are both skipped.
                val id = data.comicId?.toString() ?: ""
                if (id.isNotBlank()) {
                    reportBannerClick("点击漫画书")
                    val intent = Intent(mContext, ComicDetailsActivity::class.java)
                    intent.putExtra("id", id)
                    intent.putExtra("clickSource", "轮播")
                    intent.putExtra("source", "轮播图")
                    mContext.startActivity(intent)
                }
            }

            // 分类页：直接跳转
            "category" -> {
                reportBannerClick("点击分类页")
                mContext.startActivity(Intent(mContext, ComicClassActivity::class.java))
            }

            // 搜索页：直接跳转
            "comic_search" -> {
                reportBannerClick("点击搜索页")
                mContext.startActivity(Intent(mContext, ComicSearchActivity::class.java))
            }

            // 私密专区：已是私密专区会员跳转专区目录页，否则跳转私密专区主页
            "private_zone" -> {
                reportBannerClick("点击私密专区")
                // The membership flag is read at tap time, so the target screen follows its
                // current value.
                if (App.isPrivateZoneVip) {
                    mContext.startActivity(Intent(mContext, PrivateZoneComicActivity::class.java))
                } else {
                    mContext.startActivity(Intent(mContext, PrivateZoneActivity::class.java))
                }
            }

            // 底部 Tab 页
            else -> {
                // Only pages listed as keys in TAB_PAGE_NAME count as tabs; a null page fails this
                // check.
                if (TAB_PAGE_NAME.keys.contains(data.nativePage)) {
                    val pageName = TAB_PAGE_NAME[data.nativePage] ?: "Banner"
                    reportBannerClick("点击$pageName")
                    // nativePage cannot be null here because the key lookup above matched it.
                    goMainTab(data.nativePage ?: "")
                }
            }
        }
    }

    /**
     * 若当前已在 MainActivity 内，直接切换底部 Tab；
     * 否则设置跳转标记后启动 MainActivity。
     */
    private fun goMainTab(nativePage: String) {
        // This is null when the fragment is hosted by another activity or is not attached to one.
        val mainActivity = activity as? MainActivity
        if (mainActivity != null) {
            mainActivity.goNativeTab(nativePage)
        } else {
            // Only youliao and sdk set a flag before launch; the other tab keys start MainActivity
            // with no flag set.
            when (nativePage) {
                "youliao" -> MainActivity.goVip = true
                "sdk" -> MainActivity.goToSDK = true
            }
            mContext.startActivity(Intent(mContext, MainActivity::class.java))
        }
    }

    /** 统一行为上报：用于 Banner 点击和“点击 Tab 页”文案上报。 */
    private fun reportBannerClick(target: String) {
        // Fills the shared event fields and takes the banner name from the stored bannerData,
        // sending "" if either is null.
        viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_HOME_BANNER.value,
            "other",
            "userClick",
            "首页",
            target,
            "漫画作品-首页-banner",
            bannerData?.bannerName ?: "",
            "首页",
            ""
        )
    }

    private fun jumpWeb(data: BannerData) {
        // A missing URL returns before anything is logged.
        val url = data.jumpUrl ?: return
        if (!url.startsWith("http://") && !url.startsWith("https://")) return
        viewModel.behaviorAdd(
            BehaviorTrigger.COMIC_HOME_BANNER.value,
            "other",
            "userClick",
            "首页",
            "点击Banner外链",
            "漫画作品-首页-banner-外链",
            data.bannerName ?: "",
            "首页",
            ""
        )
        // Starting the view intent throws ActivityNotFoundException when nothing can handle the
        // URL; the catch logs it so the tap does not crash.
        try {
            mContext.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: Exception) {
            LogUtil.e(TAG, "jumpWeb -> open browser error: ${e.message}")
        }
    }

    /**
     * Only stores the banner; the image is bound later in initData, so call this before the view
     * is set up.
     */
    fun setData(bannerData: BannerData) {
        this.bannerData = bannerData
    }
}
