/*
 * Plays one episode in a VideoView: the arguments carry its list position and data, onCreateView
 * sets up the title, the listeners and the URL, and the fragment's resume, pause and view teardown
 * drive the player. setPlay and pause act on the player directly while the binding exists and also
 * record the choice in playing, which onResume consults.
 */
package com.galrivik.vault.ui.fragment.video

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.galrivik.vault.data.model.remote.VideoData
import com.galrivik.vault.databinding.FragmentVideoPlayBinding

/**
 * One episode on the platform player. setPlay() and pause() may come before the view exists; the
 * player follows the last of them once it does. Completion and errors go to the play listener.
 */
class VideoPlayFragment : Fragment() {

    interface PlayListener {
        fun playComplete(fragment: VideoPlayFragment?)
        fun playError(fragment: VideoPlayFragment?, position: Int)
    }

    companion object {
        fun newInstance(position: Int, data: VideoData) =
            VideoPlayFragment().apply { arguments = bundleOf("position" to position, "data" to data) }
    }

    @Suppress("DEPRECATION")
    val videoBean: VideoData?
        get() = arguments?.getSerializable("data") as VideoData?

    private var playListener: PlayListener? = null
    private var binding: FragmentVideoPlayBinding? = null
    /**
     * Set by the last of setPlay and pause; onPause leaves it as it is, so a playing episode
     * starts again on resume.
     */
    private var playing = false

    fun setPlayListener(l: PlayListener) {
        playListener = l
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val views = FragmentVideoPlayBinding.inflate(inflater, container, false)
        binding = views
        // Video and chapter names joined by a space; a missing one is left out.
        views.name.text = listOfNotNull(videoBean?.videoName, videoBean?.chapterName).joinToString(" ")
        views.videoView.setOnCompletionListener { playListener?.playComplete(this) }
        // Reports the position from the arguments, 0 if absent; returning true marks the error
        // handled, so VideoView shows no error dialog of its own.
        views.videoView.setOnErrorListener { _, _, _ ->
            playListener?.playError(this, arguments?.getInt("position") ?: 0)
            true
        }
        // A missing URL becomes an empty Uri.
        views.videoView.setVideoURI(Uri.parse(videoBean?.videoUrl.orEmpty()))
        return views.root
    }

    override fun onResume() {
        super.onResume()
        if (playing) binding?.videoView?.start()
    }

    override fun onPause() {
        super.onPause()
        binding?.videoView?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.videoView?.stopPlayback()
        // With the binding gone, setPlay and pause only update playing.
        binding = null
    }

    fun setPlay() {
        playing = true
        binding?.videoView?.start()
    }

    fun pause() {
        playing = false
        binding?.videoView?.pause()
    }
}
