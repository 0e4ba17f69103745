/*
 * Shows the user's comic shelf as a paged three-column grid, loaded through the view model ten
 * items per request. Pull-to-refresh sets pageNo back to 1, and load-more increments it. The one
 * result observer reads pageNo when data arrives: page 1 replaces the adapter data, and later
 * pages append to it. Tapping an item reports a click, and the details response that comes back
 * opens ComicDetailsActivity. Errors show a toast and pull pageNo back to the pages actually
 * shown. Native and banner ads are requested once during setup, passing the comic VIP flag.
 */
package com.galrivik.vault.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.ad.AdShowManager
import com.galrivik.vault.ad.AdTrigger
import com.galrivik.vault.ad.adaction.BannerAdStateDelegate
import com.galrivik.vault.ad.adaction.NativeAdStateDelegate
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.base.LoadingState
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.ComicBookshelfItem
import com.galrivik.vault.databinding.ActivityCollectBinding
import com.galrivik.vault.ui.activity.comic.ComicDetailsActivity
import com.galrivik.vault.ui.adapter.mine.BookshelfAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.mine.ComicBookshelfViewModel
import java.io.Serializable

class ComicBookshelfActivity : BaseActivity<ActivityCollectBinding,ComicBookshelfViewModel>(), View.OnClickListener {

    private val TAG:String = "ComicBookshelfActivity"

    private var bookshelfAdapter: BookshelfAdapter? = null

    /**
     * This is the last page requested. The refresh and load-more listeners and the result and
     * error observers all read or change it.
     */
    var pageNo = 1
    val pageSize = 10
    private val adsViewModel:AdsViewModel by lazy { App.adsViewModel }

    override fun getViewBinding() = ActivityCollectBinding.inflate(layoutInflater)
    override fun getViewModelClass(): Class<ComicBookshelfViewModel> {
        return ComicBookshelfViewModel::class.java
    }

    override fun initObserver() {
        viewModel.comicBookshelfResult.observe(this)
        {
            LogUtil.d(TAG, "comicBookshelfResult: "+it)

            if(pageNo == 1){
                bookshelfAdapter?.setData(it)
                bookshelfAdapter?.notifyDataSetChanged()

                // The empty-state drawable is shown only for an empty list, and resource 0 clears
                // the image. If the list is null, neither branch runs and the image stays as it
                // was.
                bookshelfAdapter?.getDataBean()?.list?.let { list ->
                    if (list.size > 0) {
                        binding.bgImg.setImageResource(0)
                    } else {
                        binding.bgImg.setImageResource(R.drawable.ic_empty)
                    }
                }
            }else{
                bookshelfAdapter?.addData(it)
                bookshelfAdapter?.notifyDataSetChanged()
            }
        }

        //漫画详情
        viewModel.comicDetailsResult.observe(this){
            LogUtil.d(TAG, "comicDetailsResult: "+it)
            // This result answers the click report sent from the item listener, so navigation
            // waits until that request returns.
            val intent = Intent(this, ComicDetailsActivity::class.java)
            // Only values of supported extra types are put into the intent
            arrayOf<Pair<String, Any?>>(
                "id" to it.comicInfo?.id,
                "clickSource" to "书架",
                "source" to "收藏"
            ).forEach { (key, value) ->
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

        // 错误状态观察
        viewModel.errorState.observe(this) {
            ToastUtil.showMessage(it)
            // A failed load-more leaves fewer pages shown than pageNo; it steps back, so the next
            // load-more asks for the failed page again.
            pageNo = minOf(pageNo, ((bookshelfAdapter?.getDataBean()?.list?.size ?: 0) + pageSize - 1) / pageSize)
        }

        // Each loading state is matched, but no branch takes any action.
        viewModel.loadingState.observe(this) { state ->
            when(state) {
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
        binding.title.text = "观看历史"
        binding.edit.visibility = View.INVISIBLE

        bookshelfAdapter = BookshelfAdapter(this)

        val gridLayoutManager = GridLayoutManager(this,3,RecyclerView.VERTICAL,false)
        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.adapter = bookshelfAdapter

        binding.refreshLayout.setOnRefreshListener {
            pageNo = 1
            viewModel.getComicFindComicShelf(pageNo,pageSize)
            // The refresh indicator is finished immediately, before the request has returned any
            // data.
            it.finishRefresh()
        }

        binding.refreshLayout.setOnLoadMoreListener {
            // The page is bumped before the request is sent, and the error observer can roll it
            // back.
            pageNo++
            viewModel.getComicFindComicShelf(pageNo,pageSize)
            it.finishLoadMore()
        }

        binding.back.setOnClickListener { this.finish() }

        bookshelfAdapter?.apply {
            setOnItemClickListener(object : BookshelfAdapter.OnItemClickListener{
                override fun onItemClick(view: View, position: Int, bean: ComicBookshelfItem?) {
                    // 用户在漫画书架点击漫画 点击量
                    viewModel.getComicUserClicksOnComic(bean?.id ?:"0","书架")
                }
            })
        }

        // The first load uses the field's initial page 1.
        viewModel.getComicFindComicShelf(pageNo,pageSize)

        AdShowManager.showNativeAd(
            activity = this,
            container = binding.nativeAdView,
            delegate = NativeAdStateDelegate(adsViewModel, AdTrigger.COMIC_HISTORY_NATIVE.value),
            isVip = App.isComicVip()
        )

        AdShowManager.showBannerAd(
            activity = this,
            container = binding.bannerAdView,
            delegate = BannerAdStateDelegate(adsViewModel, AdTrigger.COMIC_HISTORY_BOTTOM.value),
            isVip = App.isComicVip()
        )
    }

    override fun onClick(v: View) {
        //这里是统一的点击事件
    }
}
