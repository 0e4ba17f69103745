/*
 * Shows a vertically swiped feed of videos, with one VideoPlayFragment page per item, plays the
 * selected page and pauses its neighbours. Each videoHomeListResult emission rebuilds the
 * fragments list, installs a new pager adapter and jumps back to the saved page. The refresh flag
 * must be set before every videoHomeList call, because it decides whether the observer clears the
 * list or appends to it. The fragments list and page are shared by the observer, the page
 * callbacks and onHiddenChanged, all of which cast entries to VideoPlayFragment.
 */
package com.galrivik.vault.ui.fragment.video

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.galrivik.vault.App
import com.galrivik.vault.common.base.BaseFragment
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.data.model.remote.VideoData
import com.galrivik.vault.databinding.FragmentVideoBinding
import com.galrivik.vault.ui.activity.video.VideoSearchActivity
import com.galrivik.vault.ui.adapter.comic.ComicLabelViewPagerAdapter
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.video.VideoViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class VideoFragment:
    BaseFragment<FragmentVideoBinding, VideoViewModel>(), View.OnClickListener {
    private var comicLabelViewPagerAdapter: ComicLabelViewPagerAdapter? = null
    private val TAG = "VideoFragment"
    var isAdsShow = 0
    /**
     * Pages in pager order, so an index here equals a pager position.
     */
    val fragments = mutableListOf<Fragment>()
    val ADS_NUM = 5

    /**
     * Last selected position, reapplied after each adapter rebuild so an append leaves the user on
     * the same video.
     */
    var page = 0
    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentVideoBinding {
        return FragmentVideoBinding.inflate(inflater, container, false)
    }

    override fun getViewModelClass(): Class<VideoViewModel> {
        return VideoViewModel::class.java
    }
    /**
     * Shared App instance, resolved on first access.
     */
    private val adsViewModel: AdsViewModel by lazy{App.adsViewModel}

    override fun initObserver() {
        viewModel.videoHomeListResult.observe(this) { videoList: List<VideoData> ->
            LogUtil.d(
                TAG,
                "videoList: $videoList"
            )
            // On refresh the old pages are dropped, otherwise the batch is appended: 10 existing
            // pages plus 10 new items gives 20 pages.
            if(refresh)fragments.clear()
            val count = videoList.size
            for (i in 0 until count) {
                val fragment = VideoPlayFragment.newInstance(i, videoList.get(i))
                // 设置监听器
                fragment.setPlayListener(object : VideoPlayFragment.PlayListener {
                    override fun playComplete(fragment: VideoPlayFragment?) {
                        // 视频播放完成，自动切换到下一个
                        if (binding.viewPager.currentItem < fragments.size - 1) {
                            binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, false)
                        }
                    }

                    override fun playError(fragment: VideoPlayFragment?, position: Int) {
                        // Null fragment or bean fields are reported as empty ids.
                        viewModel.resourceAnomaly(fragment?.videoBean?.videoId?:"",fragment?.videoBean?.chapterId?:"","视频")
                    }
                })
                fragments.add(fragment)
            }
            // The pages are this fragment's children and live as long as its view.
            binding.viewPager.adapter = ComicLabelViewPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, fragments)
            // Jumps without animation to the remembered position on the freshly built adapter.
            binding.viewPager.setCurrentItem(page, false)
        }
    }
    var refresh = false
    override fun initData() {
        super.initData()
        binding.viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Recorded first so the idle callback and the next rebuild use this position.
                page=position
                (fragments[position] as VideoPlayFragment).setPlay()
                // 暂停前一个和后一个视频
                if (position > 0) {
                    (fragments[position - 1] as VideoPlayFragment).pause()
                }
                if (position < fragments.size - 1) {
                    (fragments[position + 1] as VideoPlayFragment).pause()
                }
                // Reaching the last page fetches more with refresh off, so results are appended:
                // with 10 pages, selecting position 9 loads the next batch.
                if (position == fragments.size - 1) {
                    refresh = false
                    viewModel.videoHomeList()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Repeats the neighbour pause once scrolling settles.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // 页面静止时，确保只有当前页面在播放
                    if (page > 0) {
                        (fragments[page - 1] as VideoPlayFragment).pause()
                    }
                    if (page < fragments.size - 1) {
                        (fragments[page + 1] as VideoPlayFragment).pause()
                    }
                }
            }
        });
        binding.search.setOnClickListener(this)
        binding.refreshLayout.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Makes the observer replace the list rather than append.
                refresh = true
                viewModel.videoHomeList()
                // The refresh indicator is closed at once, before the request's result arrives.
                refreshLayout.finishRefresh()
            }

        })
        // The first load also counts as a refresh, starting from an empty list.
        refresh = true
        viewModel.videoHomeList()

    }

    override fun onClick(v: View?) {
        // Matches the clicked view by reference against the search view.
        if (v == binding.search) startActivity(Intent(requireContext(), VideoSearchActivity::class.java))
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e("隐藏显示",""+hidden)
        if (hidden) {
            // 此时Fragment隐藏，暂停当前视频
            if(fragments.size>0) (fragments[binding.viewPager.currentItem] as VideoPlayFragment).pause()
        }
    }


}
