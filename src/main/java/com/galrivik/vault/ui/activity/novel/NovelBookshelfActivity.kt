/*
 * Shows the user's novel shelf as a vertical list, loaded one page of pageSize items at a time
 * through NovelShelfViewModel. initData wires pull-to-refresh, which resets pageNo to 1, and
 * load-more, which advances it; each then calls bookshelfList. The result observer replaces the
 * adapter's data when pageNo is 1 and appends otherwise, so pageNo is the state that both the
 * request and its answer depend on. Errors show a toast and pull pageNo back to the pages actually
 * shown. Tapping a book opens NovelDetailsActivity with its id, and an empty shelf shows a
 * placeholder image.
 */
package com.galrivik.vault.ui.activity.novel

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.adaction.BannerAdStateDelegate
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.base.LoadingState
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.NovelData
import com.galrivik.vault.databinding.ActivityShelfBinding
import com.galrivik.vault.ui.adapter.novel.NovelshelfAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.novel.NovelShelfViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class NovelBookshelfActivity : BaseActivity<ActivityShelfBinding, NovelShelfViewModel>() {
    private val TAG = "NovelBookshelfActivity"
    /**
     * The 1-based page last requested; the observer reads it to choose between replacing and
     * appending, so it must be set before each bookshelfList call.
     */
    private var pageNo = 1
    /**
     * Sent as the page size and also used for the changed range after an append and for the page
     * step-back in the error observer.
     */
    val pageSize = 10
    private var novelshelfAdapter: NovelshelfAdapter? = null
    private val adsViewModel: AdsViewModel by lazy {
        App.adsViewModel
    }

    override fun getViewBinding(): ActivityShelfBinding {
        return ActivityShelfBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<NovelShelfViewModel> {
        return NovelShelfViewModel::class.java
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initObserver() {
        viewModel.bookshelfListResult.observe(this) {
            LogUtil.d(TAG, "bookFavoriteListResult: $it")
            // Page 1 comes from the first load or a refresh, so the whole list is swapped out.
            if (pageNo == 1) {
                novelshelfAdapter?.setData(it.list)
                novelshelfAdapter?.notifyDataSetChanged()
            } else {
                novelshelfAdapter?.addData(it.list)
                // After an append, the last pageSize positions are marked as changed; with 20
                // items that is positions 10 to 19.
                novelshelfAdapter?.notifyItemRangeChanged(
                    novelshelfAdapter?.dataBean?.size?.minus(pageSize) ?: 0, pageSize
                )
            }
            setBg()
        }

        viewModel.errorState.observe(this) {
            LogUtil.d(TAG, "errorState: $it")
            ToastUtil.showMessage(it)
            // A failed load-more leaves fewer pages shown than pageNo; it steps back, so the next
            // load-more asks for the failed page again.
            pageNo = minOf(pageNo, ((novelshelfAdapter?.dataBean?.size ?: 0) + pageSize - 1) / pageSize)
        }
        // Loading states need no handling on this screen
        viewModel.loadingState.observe(this) {
            when (it) {
                LoadingState.Loading -> {
                }

                LoadingState.Success -> {
                }

                LoadingState.Error -> {
                }
            }
        }
    }

    override fun initData() {
        binding.title.text = "书架"
        novelshelfAdapter = NovelshelfAdapter(this)
        binding.recyclerView.layoutManager =
            LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        binding.recyclerView.adapter = novelshelfAdapter
        binding.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                pageNo = 1
                viewModel.bookshelfList(pageNo, pageSize)
                // The header is closed as soon as the request is sent, not when the result
                // arrives.
                refreshlayout.finishRefresh()
            }
        })
        binding.refreshLayout.setOnLoadMoreListener {
            pageNo += 1
            viewModel.bookshelfList(pageNo, pageSize)
            it.finishLoadMore()
        }
        novelshelfAdapter!!.setOnItemClickListener(object : NovelshelfAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, bean: NovelData) {
                val intent = Intent(this@NovelBookshelfActivity, NovelDetailsActivity::class.java)
                intent.putExtra("id", bean.id)
                startActivity(intent)
            }
        })
        binding.classicsHeader.setEnableLastTime(false)

        // The first load uses pageNo 1, so the observer replaces the list.
        viewModel.bookshelfList(pageNo, pageSize)

        AdShowManager.showBannerAd(
            this, binding.bannerAdView,
            BannerAdStateDelegate(adsViewModel, AdTrigger.NOVEL_HISTORY_BOTTOM.value),
            App.isNovelVip()
        )
    }

    private fun setBg() {
        // Nothing is done until the adapter exists; setImageResource(0) clears the placeholder
        // when the shelf has books.
        val dataBean = novelshelfAdapter?.dataBean ?: return
        if (dataBean.size > 0) {
            binding.bgImg.setImageResource(0)
        } else {
            binding.bgImg.setImageResource(R.drawable.ic_empty)
        }
    }
}
