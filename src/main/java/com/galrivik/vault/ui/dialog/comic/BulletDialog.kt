/*
 * A DialogFragment of display settings. Four seek bars report their values to tipListener on every
 * change. A two-page ViewPager2 hosts colour and style pickers: the colour page sets the preview
 * text colour from BulletColorAdapter.COLORS and the style page sets its text. Close dismisses and
 * then notifies the listener.
 */
package com.galrivik.vault.ui.dialog.comic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.galrivik.vault.databinding.DialogBulletBinding
import com.galrivik.vault.ui.adapter.comic.BulletColorAdapter
import com.galrivik.vault.ui.fragment.comic.BulletColorFragment
import com.galrivik.vault.ui.fragment.comic.BulletStyleFragment
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 弹幕设置: transparency, text size, lines and speed go to the listener as they change; the
 * colour and style pages set the preview.
 */
class BulletDialog : DialogFragment() {

    /**
     * Public and nullable; changes made before it is set go unreported.
     */
    var tipListener: TipListener? = null
    private lateinit var binding: DialogBulletBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DialogBulletBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Transparency is sent as the raw progress.
        onChange(binding.alphaBar) { tipListener?.transparency(it) }
        // Progress is offset into values: progress 0 sends size 10 and progress 8 sends 18. Lines
        // and speed start at 1, so progress 2 sends 3.
        onChange(binding.sizeBar) { tipListener?.textSize(10 + it) }
        onChange(binding.lineBar) { tipListener?.lineNum(1 + it) }
        onChange(binding.speedBar) { tipListener?.speed(1 + it) }
        val color = BulletColorFragment().apply {
            // The selected index picks a colour from COLORS.
            onColorSelectedListener = { this@BulletDialog.binding.preview.setTextColor(BulletColorAdapter.COLORS[it]) }
        }
        val style = BulletStyleFragment().apply {
            // The preview names the style 1-based, so index 0 shows 弹幕样式1.
            onStyleSelectedListener = { this@BulletDialog.binding.preview.text = "弹幕样式${it + 1}" }
        }
        // The two fragments are created once here and createFragment returns these same objects.
        val pages = listOf<Fragment>(color, style)
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = pages.size
            override fun createFragment(position: Int) = pages[position]
        }
        // Page 0 is titled 颜色 and any other page 样式, matching the order of pages.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = if (position == 0) "颜色" else "样式"
        }.attach()
        binding.close.setOnClickListener {
            dismiss()
            tipListener?.close()
        }
    }

    private fun onChange(bar: SeekBar, report: (Int) -> Unit) {
        bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so setProgress calls made in code also reach the listener.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = report(progress)
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    interface TipListener {
        fun close()
        fun transparency(alpha: Int)
        fun textSize(size: Int)
        fun lineNum(lineNum: Int)
        fun speed(speed: Int)
    }
}
