/*
 * Lists the private-zone comics and gates opening them on App.isPrivateZoneVip. A member goes to
 * ComicDetailsActivity with the comic id and the source "私密空间"; that screen reads the source and
 * skips its ad unlock for these readers. Anyone else gets UnlockSimiDialog, whose yes button opens
 * PrivateZoneActivity.
 */
package com.galrivik.vault.ui.activity.comic

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.data.model.remote.PrivateZoneComicData
import com.galrivik.vault.databinding.ActivityPrivateZoneComicBinding
import com.galrivik.vault.ui.adapter.comic.PrivateZoneComicAdapter
import com.galrivik.vault.ui.dialog.new_dialog.UnlockSimiDialog
import com.galrivik.vault.viewmodel.comic.PrivateZoneViewModel

/**
 * 私密漫画: the private-zone comics. A private-zone member opens one; anyone else is offered the
 * private zone first.
 */
class PrivateZoneComicActivity : BaseActivity<ActivityPrivateZoneComicBinding, PrivateZoneViewModel>() {

    private val adapter by lazy { PrivateZoneComicAdapter(this) }

    override fun getViewBinding() = ActivityPrivateZoneComicBinding.inflate(layoutInflater)

    override fun getViewModelClass() = PrivateZoneViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar()
        binding.topView.title.text = "私密漫画"
        binding.topView.back.setOnClickListener { finish() }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { open(it) }
        viewModel.privateZoneComicList()
    }

    override fun initObserver() {
        // Each emission replaces the adapter's data and redraws the whole list.
        viewModel.comicListResult.observe(this) {
            adapter.setData(it)
            adapter.notifyDataSetChanged()
        }
    }

    private fun open(comic: PrivateZoneComicData) {
        // Membership is checked at tap time, so a membership bought in PrivateZoneActivity applies
        // to the next tap without reloading the list.
        if (App.isPrivateZoneVip) {
            startActivity(Intent(this, ComicDetailsActivity::class.java).putExtra("id", comic.id).putExtra("source", "私密空间"))
        } else {
            // The dialog only opens the private zone; this list is not reloaded when the user
            // comes back.
            UnlockSimiDialog(this, onYes = { startActivity(Intent(this, PrivateZoneActivity::class.java)) }).show()
        }
    }
}
