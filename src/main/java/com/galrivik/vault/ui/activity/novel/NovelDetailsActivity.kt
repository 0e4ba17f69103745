/*
 * Loads a novel by its id and keeps the result as details. Only after that can the catalogue
 * button open NovelCatalogueDialog. Picking a chapter there dismisses the dialog and asks for that
 * chapter's text, which replaces the content view. The dialog asks this screen to fill its ad
 * container with a banner, passing App.isNovelVip.
 */
package com.galrivik.vault.ui.activity.novel

import android.view.View
import android.widget.FrameLayout
import com.galrivik.vault.App
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.adaction.BannerAdStateDelegate
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.NovelDetailsData
import com.galrivik.vault.databinding.ActivityNovelDetailsBinding
import com.galrivik.vault.ui.dialog.novel.NovelCatalogueDialog
import com.galrivik.vault.viewmodel.novel.NovelViewModel

/** A novel by the "id" extra: its details, the catalogue of its chapters, and the chapter picked. */
class NovelDetailsActivity : BaseActivity<ActivityNovelDetailsBinding, NovelViewModel>() {
    /**
     * Stays null until bookDetailsResult arrives, and the catalogue button needs it.
     */
    private var details: NovelDetailsData? = null

    override fun getViewBinding() = ActivityNovelDetailsBinding.inflate(layoutInflater)

    override fun getViewModelClass() = NovelViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar(binding.topView.root)
        binding.topView.back.setOnClickListener { finish() }
        // A tap before the details arrive does nothing, because details is still null.
        binding.catalogue.setOnClickListener { details?.let(::showCatalogue) }
        viewModel.bookDetails(intent.getStringExtra("id").orEmpty())
    }

    override fun initObserver() {
        viewModel.bookDetailsResult.observe(this) {
            details = it
            binding.topView.title.text = it.bookInfo?.name
            // A missing class name or content shows as empty, so a novel with only content shows
            // two spaces followed by the content.
            binding.info.text = "${it.bookInfo?.className.orEmpty()}  ${it.bookInfo?.content.orEmpty()}"
        }
        viewModel.bookChapterResult.observe(this) {
            // The chapter name and text are separated by a blank line; each new chapter replaces
            // the previous text rather than being appended.
            binding.content.text = "${it.chapterName.orEmpty()}\n\n${it.content.orEmpty()}"
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    private fun showCatalogue(data: NovelDetailsData) {
        val dialog = NovelCatalogueDialog(this, data)
        dialog.itemClickListener = object : NovelCatalogueDialog.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, detailsBean: NovelDetailsData) {
                dialog.dismiss()
                // The chapter is picked by the tapped position in the bookChapter list of the
                // details that the dialog passes back.
                viewModel.bookChapter(detailsBean.bookInfo?.id.orEmpty(), detailsBean.bookChapter!![position].id)
            }

            override fun showAds(view: FrameLayout) {
                // The banner is requested with the NOVEL_BOTTOM trigger and the novel membership,
                // not the comic one.
                AdShowManager.showBannerAd(
                    this@NovelDetailsActivity, view,
                    BannerAdStateDelegate(App.adsViewModel, AdTrigger.NOVEL_BOTTOM.value),
                    App.isNovelVip()
                )
            }
        }
        dialog.show()
    }
}
