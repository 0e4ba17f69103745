/*
 * Applies the bullet-comment settings chosen in BulletDialog directly to the activity's
 * barrageView. Closing the dialog does nothing.
 */
package com.galrivik.vault.ui.activity.comic

import com.galrivik.vault.ui.dialog.comic.BulletDialog

/***
 * Describe: 点击弹幕时的一些操作
 */
class ComicDetailsBulletTipListener(private val activity: ComicDetailsActivity) : BulletDialog.TipListener {
    override fun close() {

    }

    override fun transparency(alpha: Int) {
        // Alpha is divided by 100, so 60 becomes 0.6f. Size, line count and speed below are passed
        // on unchanged.
        activity.binding.barrageView.setBarrageAlpha(alpha / 100f)
    }

    override fun textSize(size: Int) {
        activity.binding.barrageView.setTextSize(size)
    }

    override fun lineNum(lineNum: Int) {
        activity.binding.barrageView.setLineCount(lineNum)
    }

    override fun speed(speed: Int) {
        activity.binding.barrageView.setSpeed(speed)
    }


}
