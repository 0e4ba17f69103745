/*
 * Shows a video's name, intro and episode list, and plays a chosen episode in a fragment above the
 * list. Two requests start from the same id, one for details and one for chapters. The chapter
 * result is kept in episodes and mapped to ChapterData rows. A tap finds the episode by chapter id
 * and swaps a new VideoPlayFragment into the player container.
 */
package com.galrivik.vault.ui.activity.video

import androidx.recyclerview.widget.LinearLayoutManager
import com.galrivik.vault.common.base.BaseActivity
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.ChapterData
import com.galrivik.vault.data.model.remote.VideoData
import com.galrivik.vault.databinding.ActivityVideoDetailsBinding
import com.galrivik.vault.ui.adapter.comic.ChapterAdapter
import com.galrivik.vault.ui.fragment.video.VideoPlayFragment
import com.galrivik.vault.viewmodel.video.VideoDetailsViewModel

/** The video of the "videoId" extra: name, intro and episodes; a picked episode plays above the list. */
class VideoDetailsActivity : BaseActivity<ActivityVideoDetailsBinding, VideoDetailsViewModel>() {

    /**
     * Kept beside the adapter rows so that a tapped ChapterData can be matched back to its full
     * VideoData.
     */
    private var episodes: List<VideoData> = emptyList()
    private val chapterAdapter = ChapterAdapter { chapter -> play(episodes.indexOfFirst { it.chapterId == chapter.id }) }

    override fun getViewBinding() = ActivityVideoDetailsBinding.inflate(layoutInflater)

    override fun getViewModelClass() = VideoDetailsViewModel::class.java

    override fun initData() {
        setupWindowInsetsForTopBar()
        binding.topView.back.setOnClickListener { finish() }
        binding.chapterList.layoutManager = LinearLayoutManager(this)
        binding.chapterList.adapter = chapterAdapter
        // put with the id's own type (VideoSearchActivity)
        @Suppress("DEPRECATION")
        val videoId = intent.extras?.get("videoId")?.toString().orEmpty()
        viewModel.clickVideo(videoId)
        viewModel.clickVideoChapter(videoId)
    }

    override fun initObserver() {
        viewModel.videoDetailsResult.observe(this) {
            binding.topView.title.text = it.name
            binding.intro.text = it.intro
        }
        viewModel.chapterListResult.observe(this) { data ->
            episodes = data.list
            // Every episode is shown as unlocked, so no lock marker appears, and a null chapterId
            // becomes an empty id.
            chapterAdapter.list = episodes.map { ChapterData(it.chapterId.orEmpty(), it.chapterName, unlocked = true) }
            chapterAdapter.notifyDataSetChanged()
        }
        viewModel.errorState.observe(this) { ToastUtil.showMessage(it) }
    }

    private fun play(position: Int) {
        val player = VideoPlayFragment.newInstance(position, episodes[position])
        // commitNow runs the replace synchronously, so the fragment is attached before setPlay is
        // called on it.
        supportFragmentManager.beginTransaction().replace(binding.player.id, player).commitNow()
        player.setPlay()
    }
}
