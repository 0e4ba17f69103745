/*
 * Shows the user's favourited novels in a paged three-column grid, a two-column grid of
 * recommended novels and a native ad, and lets the user select and delete favourites. initData
 * wires the views and sends the first requests to CollectViewModel. The results come back through
 * the LiveData observers set in initObserver, which fill the adapters and refresh the empty-state
 * image. The refresh, load-more and error paths all share pageNo, and the delete observer reads
 * position to decide which rows to remove. Each NovelData item in the collect adapter carries its
 * own select flag.
 */
package com.galrivik.vault.ui.activity.novel

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.base.LoadingState
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.NovelData
import com.galrivik.vault.databinding.ActivityCollectBinding
import com.galrivik.vault.dialog.TipDialog
import com.galrivik.vault.ui.adapter.novel.NovelCollectAdapter
import com.galrivik.vault.ui.adapter.novel.NovelLikeAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.novel.CollectViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class NovelCollectActivity : BaseActivity<ActivityCollectBinding, CollectViewModel>() {
    private val TAG = "NovelCollectActivity"
    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }
    /**
     * One-based page counter. Refresh resets it to 1, load-more adds one before each request, and
     * the error observer may step it back.
     */
    private var pageNo = 1
    val pageSize = 10
    var collectAdapter: NovelCollectAdapter? = null
    var novelLikeAdapter: NovelLikeAdapter? = null
    override fun getViewBinding(): ActivityCollectBinding {
        return ActivityCollectBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<CollectViewModel> {
        return CollectViewModel::class.java
    }

    override fun initObserver() {
        viewModel.bookFavoriteListResult.observe(this) {
            LogUtil.d(TAG, "bookFavoriteListResult: $it")
            // Page 1 replaces the whole list and any later page appends. For an append, the
            // notified range is the last pageSize rows, so with 20 items after page 2 it covers
            // rows 10 to 19.
            if (pageNo == 1) {
                collectAdapter?.setData(it.list)
                collectAdapter?.notifyDataSetChanged()
            } else {
                collectAdapter?.addData(it.list)
                collectAdapter?.notifyItemRangeChanged(
                    collectAdapter?.dataBean?.size?.minus(pageSize) ?: 0, pageSize
                )
            }
            setBg()
        }
        viewModel.bookLovelyResult.observe(this) {
            LogUtil.d(TAG, "bookLovelyResult: $it")
            novelLikeAdapter?.setData(it)
            novelLikeAdapter?.notifyDataSetChanged()
        }
        viewModel.bookDeleteFavoriteResult.observe(this) {
            LogUtil.d(TAG, "bookDeleteFavoriteResult: $it")
            // Only the exact string "true" counts as success; any other result leaves the list
            // untouched.
            if (it == "true") {
                // A position of -1 means a bulk delete of every selected row. showDialog sets this
                // value just before sending the request.
                if (position==-1){
                    var i = 0
                    while (i < collectAdapter!!.dataBean!!.size) {
                        val vo = collectAdapter?.dataBean!![i]
                        if (vo.select) {
                            collectAdapter?.dataBean?.remove(vo)
                            // Removing an item shifts the next one into index i, so i steps back
                            // to check that index again. With A and B selected and C not, A goes
                            // at index 0, then B sits at 0 and goes too, leaving only C.
                            i--
                        }
                        i++
                    }
                    collectAdapter!!.notifyDataSetChanged()
                }else{
                    collectAdapter?.dataBean?.removeAt(position)
                    collectAdapter?.notifyItemRemoved(position)
                }
                setBg()
            }
        }
        viewModel.errorState.observe(this) {
            LogUtil.d(TAG, "errorState: $it")
            ToastUtil.showMessage(it)
            // A failed load-more leaves fewer pages shown than pageNo; it steps back, so the next
            // load-more asks for the failed page again.
            pageNo = minOf(pageNo, ((collectAdapter?.dataBean?.size ?: 0) + pageSize - 1) / pageSize)
        }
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
        binding.title.text = "我的收藏"
        collectAdapter = NovelCollectAdapter(this@NovelCollectActivity)
        val collectLayoutManager = GridLayoutManager(this@NovelCollectActivity, 3)
        binding.recyclerView.layoutManager = collectLayoutManager
        binding.recyclerView.adapter = collectAdapter


        novelLikeAdapter = NovelLikeAdapter(this@NovelCollectActivity)
        val likeLayoutManager = GridLayoutManager(this@NovelCollectActivity, 2)
        binding.likeRecyclerView.layoutManager = likeLayoutManager
        binding.likeRecyclerView.adapter = novelLikeAdapter


        // Toggles edit mode. The flag shows or hides the menu, changes the button label and is
        // passed to the adapter, which then redraws every row.
        binding.edit.setOnClickListener {
            if (isSelect) {
                isSelect = false
                binding.menu.visibility = View.GONE
                binding.edit.text = "编辑"
            } else {
                isSelect = true
                binding.menu.visibility = View.VISIBLE
                binding.edit.text = "完成"
            }
            collectAdapter?.setSelect(isSelect)
            collectAdapter?.notifyDataSetChanged()
        }
        binding.all.setOnClickListener(object : View.OnClickListener {
            // isAll is a field of this listener object, so it keeps its value between clicks.
            var isAll = false
            override fun onClick(v: View?) {
                var selectCount = 0
                for (vo in collectAdapter?.dataBean!!) {
                    if (vo.select) {
                        selectCount++
                    }
                }
                // The real selection count overrides the remembered isAll. None selected makes the
                // click select all, and all selected makes it clear all. A partial selection
                // follows the previous isAll, so after a select-all with one row unticked, the
                // next click clears everything.
                if (selectCount == 0) {
                    isAll = false
                } else if (selectCount == collectAdapter?.dataBean!!.size) {
                    isAll = true
                }
                if (isAll) {
                    isAll = false
                    for (vo in collectAdapter?.dataBean!!) {
                        vo.select = false
                    }
                } else {
                    isAll = true
                    for (vo in collectAdapter?.dataBean!!) {
                        vo.select = true
                    }
                }
                collectAdapter?.notifyDataSetChanged()
            }
        })
        binding.delete.setOnClickListener {
            showDialog()
        }
        binding.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Refresh reloads from page 1, so the observer replaces the list. The header is
                // finished at once rather than when the result arrives.
                pageNo = 1
                viewModel.bookFavoriteList(pageNo, pageSize)
                refreshlayout.finishRefresh()
            }
        })
        // Load-more requests the next page, which the observer appends. The footer is finished
        // immediately, as with refresh.
        binding.refreshLayout.setOnLoadMoreListener { refreshlayout ->
            pageNo++
            viewModel.bookFavoriteList(pageNo, pageSize)
            refreshlayout.finishLoadMore()
        }
        // Both grids open NovelDetailsActivity and pass the tapped novel's id under the "id"
        // extra.
        collectAdapter!!.setOnItemClickListener(object : NovelCollectAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, bean: NovelData) {
                val intent = Intent(this@NovelCollectActivity, NovelDetailsActivity::class.java)
                intent.putExtra("id", bean.id)
                startActivity(intent)
            }
        })
        novelLikeAdapter!!.setOnItemClickListener(object : NovelLikeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, bean: NovelData) {
                val intent = Intent(this@NovelCollectActivity, NovelDetailsActivity::class.java)
                intent.putExtra("id", bean.id)
                startActivity(intent)
            }
        })
        binding.classicsHeader.setEnableLastTime(false)
        // The first load requests favourites page 1 and the recommendation list. It then hands the
        // native ad view, the AdTrigger value and the App.isNovelVip() flag to AdShowManager.
        viewModel.bookFavoriteList(pageNo,pageSize)
        viewModel.bookLovely()
        AdShowManager.showNativeAd(this@NovelCollectActivity, binding.nativeAdView,
            NativeAdStateDelegate(adsViewModel,AdTrigger.NOVEL_COLLECT_NATIVE.value), App.isNovelVip()

        )
    }

    private fun setBg() {
        // Does nothing until the adapter holds a list. After that, an empty list shows the
        // ic_empty drawable and a non-empty one clears the image with resource 0.
        val dataBean = collectAdapter?.dataBean ?: return
        if (dataBean.size>0){
            binding.bgImg.setImageResource(0)
        }else{
            binding.bgImg.setImageResource(R.drawable.ic_empty)
        }
    }

    /**
     * Edit-mode flag, read and flipped by the edit button's listener and passed on to the collect
     * adapter.
     */
    private var isSelect = false
    private fun showDialog() {
        val dialog =
            TipDialog(this@NovelCollectActivity, "警告", "是否删除收藏")
        dialog.setTipListener(object : TipDialog.TipListener {
            override fun sure() {
                // Collects the ids of every selected favourite. ArrayList.toString sends them as a
                // single string in the form "[a, b]".
                val ids = ArrayList<String>()
                for (i in 0 until collectAdapter!!.dataBean!!.size) {
                    val vo: NovelData = collectAdapter!!.dataBean!![i]
                    if (vo.select) {
                        ids.add(vo.id)
                    }
                }
                // Marks the coming result as a bulk delete, so the observer removes every selected
                // row rather than a single index.
                position=-1
                viewModel.bookDeleteFavorite(ids.toString())
            }

            override fun close() {}
        })
        dialog.show()
    }
    /**
     * Read by the delete observer: -1 selects the bulk path, and any other value is treated as the
     * index of a single row to remove.
     */
    var position = -1
}
