/*
 * Shows the user's collected comics in a three-column paged grid, with a two-column grid of
 * recommended comics and native, banner and interstitial ads. initData builds both adapters and
 * asks the view model for page one and the recommendations. initObserver turns the view model's
 * results into adapter updates. initClick wires edit mode, select-all, delete, pull-to-refresh,
 * load-more and item clicks. pageNo is shared state: refresh, load-more and onActivityResult set
 * it before calling findComicCollect, and the result observer reads it to decide whether to
 * replace the list or append to it.
 */
package com.galrivik.vault.ui.activity.comic

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.adaction.BannerAdStateDelegate
import com.galrivik.vault.ad.adaction.IntersAdStateDelegate
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.constants.BehaviorTrigger
import com.galrivik.vault.data.model.remote.ComicData
import com.galrivik.vault.databinding.ActivityCollectBinding
import com.galrivik.vault.dialog.TipDialog
import com.galrivik.vault.ui.activity.MainActivity
import com.galrivik.vault.ui.adapter.comic.CollectAdapter
import com.galrivik.vault.ui.adapter.comic.ComicContentAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.comic.ComicCollectViewModel

class ComicCollectActivity : BaseActivity<ActivityCollectBinding, ComicCollectViewModel>() {

    private val TAG = "ComicCollectActivity"
    /**
     * Tracks whether the select-all button is in its "cancel all" state; each tap recomputes it
     * from the items before flipping it.
     */
    private var isAll = false
    private var isSelect = false
    private lateinit var collectAdapter: CollectAdapter
    /**
     * Tells the delete observer what to remove. -1 means every selected row; any other value is
     * the index of a single row. Only showDialog sets it here, always to -1.
     */
    private var deletePosition: Int = 0
    private lateinit var comicContentAdapter: ComicContentAdapter
    /**
     * Matched in onActivityResult so that returning from a details screen opened here reloads the
     * collection.
     */
    private val COMIC_COLLECT_REQUEST_CODE = 93
    private var pageNo=1
    private var pageSize=20
    private val adsViewModel: AdsViewModel by lazy { App.adsViewModel }

    override fun getViewBinding(): ActivityCollectBinding {

        return ActivityCollectBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<ComicCollectViewModel> {

        return ComicCollectViewModel::class.java

    }



    override fun initData() {
        super.initData()

        binding.title.text = "我的收藏"

        collectAdapter = CollectAdapter(this)
        binding.recyclerView.apply {
            layoutManager = GridLayoutManager(this@ComicCollectActivity, 3, RecyclerView.VERTICAL, false)
            adapter = collectAdapter
        }

        comicContentAdapter = ComicContentAdapter(this)
        binding.likeRecyclerView.apply {
            layoutManager =
                GridLayoutManager(
                    this@ComicCollectActivity,
                    2,
                    RecyclerView.VERTICAL,
                    false
                )
            adapter = comicContentAdapter
        }

        binding.classicsHeader.apply {
            setEnableLastTime(false)
        }

        // With pageNo still 1, the result observer replaces the adapter list instead of appending
        // to it.
        viewModel.findComicCollect(pageNo,pageSize)
        viewModel.comicDetailPageRecommendation("0")


        // All three ad calls pass the same App.isComicVip() flag, each with its own trigger key.
        AdShowManager.showNativeAd(
            this,
            binding.nativeAdView,
            NativeAdStateDelegate(adsViewModel, AdTrigger.COMIC_COLLECT_NATIVE.value),
            App.isComicVip()
        )



        AdShowManager.showBannerAd(
            this,
            binding.bannerAdView,
            BannerAdStateDelegate(adsViewModel, AdTrigger.COMIC_COLLECT_BOTTOM.value),
            App.isComicVip()
        )



        AdShowManager.showIntersAd(
            this,
            IntersAdStateDelegate(adsViewModel, "comic_collect_inters"),
            App.isComicVip()
        )

    }

    override fun initObserver() {
        super.initObserver()
        viewModel.errorState.observe(this) {
            // A failed load-more leaves fewer pages shown than pageNo; it steps back, so the next
            // load-more asks for the failed page again.
            pageNo = minOf(pageNo, (collectAdapter.list.size + pageSize - 1) / pageSize)
        }
        // Rows are removed locally only when the server result is the string "true"; any other
        // value leaves the list unchanged.
        viewModel.deleteComicCollectResult.observe(this) {
            if (it == "true") {
                if (deletePosition == -1) {
                    // The batch path drops every selected item. Their positions can be scattered,
                    // so it refreshes the whole grid rather than notifying single removals.
                    collectAdapter.list.removeAll {
                        it.select
                    }
                    collectAdapter.notifyDataSetChanged()
                } else {
                    collectAdapter.list.removeAt(deletePosition)
                    collectAdapter.removeItem(deletePosition)
                }
                setBg()
            }
        }

        viewModel.findComicCollectResult.observe(this) {

            // A short page ends paging. With pageSize 20, a page of 7 items turns off further
            // load-more.
            if (it.list.size < pageSize) {
                binding.classicsHeader.setNoMoreData(true)
            }


            // Taken before appending, so the insert notice covers only the new rows. With 40 rows
            // shown and 15 arriving, it inserts 15 rows starting at 40.
            val startIndex = collectAdapter.list.size
            if (pageNo == 1) {
                collectAdapter.list = it.list
                collectAdapter.notifyDataSetChanged()
            } else {
                collectAdapter.addList(it.list)
                collectAdapter.notifyItemRangeInserted(startIndex, collectAdapter.list.size - startIndex)
            }

            setBg()
        }

        viewModel.comicDetailPageRecommendationResult.observe(this) {
            comicContentAdapter.list = it
            comicContentAdapter.notifyDataSetChanged()

        }
    }

    override fun initClick() {
        super.initClick()

        binding.edit.setOnClickListener {
            isSelect = !isSelect
            binding.menu.visibility = if (isSelect) View.VISIBLE else View.GONE
            binding.edit.text = if (isSelect) "完成" else "编辑"
            // The adapter's select flag switches rows into edit mode; a full refresh rebinds every
            // visible row.
            collectAdapter.select = isSelect
            collectAdapter.notifyDataSetChanged()
        }

        //全选
        binding.all.setOnClickListener {

            // Counts the selected rows. None selected forces the "select all" action; all selected
            // forces "cancel all". A partial selection keeps the previous isAll, so with 2 of 5
            // selected and isAll false, the tap selects all. With an empty list the n == 0 branch
            // wins, so the button switches to "取消全选".
            var n = 0
            for (r in collectAdapter.list) {
                if (r.select) {
                    n += 1
                }
            }
            if (n == 0) {
                isAll = false
            } else if (n == collectAdapter.list.size) {
                isAll = true
            }
            if (isAll) {
                isAll = false
                binding.selectAll.setImageResource(R.drawable.ic_select_all)
                binding.selectAllTv.setTextColor(resources.getColor(R.color.black))
                binding.selectAllTv.text = "全选"
                for (r in collectAdapter.list) {
                    r.select = false
                }
            } else {
                isAll = true
                binding.selectAll.setImageResource(R.drawable.ic_collect_select_true)
                binding.selectAllTv.setTextColor(resources.getColor(R.color.orange))
                binding.selectAllTv.text = "取消全选"
                for (r in collectAdapter.list) {
                    r.select = true
                }
            }
            collectAdapter.notifyDataSetChanged()
        }

        binding.delete.setOnClickListener {
            showDialog()
        }

        binding.refreshLayout.setOnRefreshListener {
            // Pull-to-refresh restarts at page 1, so the result observer replaces the list.
            pageNo = 1
            viewModel.findComicCollect(pageNo, pageSize)

            // The refresh animation ends as soon as the request is sent, not when data arrives.
            it.finishRefresh()
        }

        binding.refreshLayout.setOnLoadMoreListener {
            // pageNo moves forward before the request. If the request fails, the errorState
            // observer pulls it back. For example, with 40 rows shown and page 3 failing, (40 +
            // 19) / 20 = 2, so the next load-more asks for page 3 again.
            pageNo++
            viewModel.findComicCollect(pageNo, pageSize)
            it.finishLoadMore()
        }


        collectAdapter.onItemClickListener = object : CollectAdapter.OnItemClickListener {
            override fun onItemClick(
                view: View,
                position: Int
            ) {

                viewModel.behaviorAdd(
                    BehaviorTrigger.COMIC_HOME_COLLECT.value,
                    "other", "userClick",
                    "收藏页",
                    "点击漫画书",
                    "漫画作品-首页-收藏",
                    collectAdapter.list[position].name ?: "",
                    "收藏页", ""
                )

                // Opened for a result so that any return to this screen triggers a reload in
                // onActivityResult.
                startActivityForResult(
                    Intent(this@ComicCollectActivity, ComicDetailsActivity::class.java)
                        .putExtra("id", collectAdapter.list[position].id)
                        .putExtra("source", "收藏")
                        .putExtra("clickSource", "收藏")
                    ,COMIC_COLLECT_REQUEST_CODE
                )


            }
        }

        comicContentAdapter.onItemClickListener = object : ComicContentAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, bean: ComicData?) {

                viewModel.behaviorAdd(
                    BehaviorTrigger.COMIC_HOME_COLLECT.value,
                    "other", "userClick",
                    "收藏页",
                    "点击推荐漫画",
                    "漫画作品-首页-收藏",
                    bean?.name ?: "",
                    "收藏页", ""
                )

                startActivityForResult(
                    Intent(this@ComicCollectActivity, ComicDetailsActivity::class.java)
                        .putExtra("id", bean?.id)
                        .putExtra("source", "收藏推荐")
                        .putExtra("clickSource", "收藏")
                    ,COMIC_COLLECT_REQUEST_CODE
                )

            }
        }


        binding.collectBanner.setOnClickListener {

            viewModel.behaviorAdd(
                BehaviorTrigger.COMIC_COLLECT_CLICKSDK.value,
                "other", "userClick",
                "收藏页",
                "点击收藏SDK入口",
                "漫画作品-首页-收藏",
                "",
                "收藏页", ""
            )
            // The static flag is set before MainActivity starts, so that activity can read it when
            // it opens.
            MainActivity.goToSDK=true
            startActivity(Intent(this,MainActivity::class.java))
        }


    }

    private fun setBg() {
        if (collectAdapter.list.isEmpty()) {
            binding.bgImg.setImageResource(R.drawable.ic_empty)
        } else {
            // Resource id 0 clears the empty-state image once there is at least one row.
            binding.bgImg.setImageResource(0)
        }
    }

    private fun showDialog() {
        val dialog = TipDialog(this, "警告", "是否删除收藏")
        dialog.setTipListener(object : TipDialog.TipListener {
            override fun sure() {
                //删除收藏
                val ids: MutableList<String> = ArrayList<String>()
                // Collects the ids of the rows marked select; with nothing selected the list sent
                // is empty.
                for (i in 0 until collectAdapter.list.size) {
                    if (collectAdapter.list[i].select) {
                        ids.add(collectAdapter.list[i].id)
                    }
                }
                // -1 marks a batch delete of all selected items
                deletePosition = -1
                // ids.toString() uses the list's standard string form, so ids a and b are sent as
                // "[a, b]".
                viewModel.deleteComicCollect(ids.toString())
            }

            override fun close() {}
        })
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any resultCode from the details screen reloads page 1, since the collection may have
        // changed there.
        if (requestCode==COMIC_COLLECT_REQUEST_CODE){
            pageNo = 1
            viewModel.findComicCollect(pageNo, pageSize)
        }

    }

}
