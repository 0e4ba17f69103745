/*
 * Loads one picture set by the id in the "mid" extra and lists its images full-width, top to
 * bottom, with PageAdapter. initData wires up the list and starts the request. When the result
 * arrives, the observer sets the title and replaces the image list, and errors appear as toasts.
 */
package com.galrivik.vault.ui.activity.picture

import androidx.recyclerview.widget.LinearLayoutManager
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.databinding.ActivityPictureDetailsBinding
import com.galrivik.vault.ui.adapter.comic.PageAdapter
import com.galrivik.vault.viewmodel.picture.PictureDetailsViewModel

/** The images of the picture set of the "mid" extra, top to bottom. */
class PictureDetailsActivity : BaseActivity<ActivityPictureDetailsBinding, PictureDetailsViewModel>() {

    private val images = PageAdapter()

    override fun getViewBinding() = ActivityPictureDetailsBinding.inflate(layoutInflater)

    override fun getViewModelClass() = PictureDetailsViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar()
        binding.topView.back.setOnClickListener { finish() }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = images
        // A missing extra becomes an empty string rather than null, so the request is still sent.
        viewModel.youliaoCoimgImages(intent.getStringExtra("mid").orEmpty())
    }

    override fun initObserver() {
        viewModel.pictureDetailsListResult.observe(this) {
            binding.topView.title.text = it.title
            images.list = it.images
            images.notifyDataSetChanged()
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }
}
