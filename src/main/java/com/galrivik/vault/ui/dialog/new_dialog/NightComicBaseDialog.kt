/*
 * Builds every night-comic dialog from one layout: initData writes the title and button text given
 * by the subclass, initClick wires the button and the close icon, and show reports the ad slot.
 * Subclasses supply only the three hooks, which this class calls at those moments.
 */
package com.galrivik.vault.ui.dialog.new_dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.galrivik.vault.R
import com.galrivik.vault.common.base.BaseDialog
import com.galrivik.vault.databinding.DialogNightComicBinding

/** The night-comic pop-ups: a title, one button, close, and an ad slot; each tells its listener. */
abstract class NightComicBaseDialog(context: Context, private val title: String, private val button: String) :
    BaseDialog<DialogNightComicBinding>(context, R.style.UpdataDialog) {

    abstract fun clicked()
    abstract fun closed()
    abstract fun shown(feedContainer: ViewGroup?)

    override fun getViewBinding(inflater: LayoutInflater) = DialogNightComicBinding.inflate(inflater)

    override fun initData() {
        binding.title.text = title
        binding.btn.text = button
    }

    override fun initClick() {
        binding.btn.setOnClickListener {
            // The dialog is dismissed before the hook runs, for the close icon as well.
            dismiss()
            clicked()
        }
        binding.close.setOnClickListener {
            dismiss()
            closed()
        }
    }

    override fun show() {
        super.show()
        // Called after super.show(), so the hook gets the layout's ad view only once the dialog is
        // showing.
        shown(binding.nativeAdView)
    }
}
