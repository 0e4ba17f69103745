/*
 * Pages through picture sets from PictureViewModel into a two-column grid driven by the refresh
 * layout. load records the page asked for; the result observer makes it the shown page, replaces
 * or extends the list, and sets the load-more state from the total.
 */
package com.galrivik.vault.ui.fragment.picture

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.galrivik.vault.common.base.BaseFragment
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.databinding.FragmentPictureBinding
import com.galrivik.vault.ui.activity.picture.PictureDetailsActivity
import com.galrivik.vault.ui.adapter.picture.PictureAdapter
import com.galrivik.vault.viewmodel.picture.PictureViewModel

/** 有料: the picture sets page by page (pull to start over, load more at the end); a set opens its images. */
class PictureFragment : BaseFragment<FragmentPictureBinding, PictureViewModel>() {

    companion object {
        /**
         * Picture sets asked for per request.
         */
        const val PAGE_SIZE = 10
    }

    /**
     * A tapped set opens its images by mid.
     */
    private val adapter = PictureAdapter {
        startActivity(Intent(requireContext(), PictureDetailsActivity::class.java).putExtra("mid", it.mid))
    }

    /** The page shown last, and the page asked for. */
    private var pageNo = 0
    /**
     * Set by load before each request; every result is taken as this page, so with two requests in
     * flight both results count as the later one.
     */
    private var requested = 1

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentPictureBinding.inflate(inflater, container, false)

    override fun getViewModelClass() = PictureViewModel::class.java

    override fun initData() {
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setOnRefreshListener { load(1) }
        // Load more asks for the page after the last one shown, not after the last one requested.
        binding.refreshLayout.setOnLoadMoreListener { load(pageNo + 1) }
        load(1)
    }

    private fun load(page: Int) {
        requested = page
        viewModel.youliaoCoimgHome(page, PAGE_SIZE, "")
    }

    override fun initObserver() {
        viewModel.videoPictureListResult.observe(viewLifecycleOwner) { data ->
            pageNo = requested
            // Page 1 replaces the list; later pages append to it.
            if (pageNo == 1) adapter.list.clear()
            adapter.list += data.list
            adapter.notifyDataSetChanged()
            binding.refreshLayout.finishRefresh()
            // E.g. total 23 with pages of 10: after page 3 the list holds 23, so load more stops;
            // until then it stays enabled.
            if (adapter.list.size >= data.total) binding.refreshLayout.finishLoadMoreWithNoMoreData()
            else binding.refreshLayout.finishLoadMore().setNoMoreData(false)
        }
        viewModel.errorState.observe(viewLifecycleOwner) {
            ToastUtil.showMessage(it)
            // Both ends are marked failed and pageNo stays, so the next load more asks for the
            // same page again.
            binding.refreshLayout.finishRefresh(false).finishLoadMore(false)
        }
    }
}
