/*
 * Night-comic dialog with its own title and button text; the button, close and shown hooks each
 * call the matching method of the callback passed in, with nothing added.
 */
package com.galrivik.vault.ui.dialog.new_dialog

import android.content.Context
import android.view.ViewGroup

class NightComic2Dialog(context: Context, private val callback: IClickListener) :
    NightComicBaseDialog(context, "领取成功！开通会员，深夜漫画免广告畅读", "开通会员") {

    override fun clicked() = callback.onClick()
    override fun closed() = callback.onClose()
    override fun shown(feedContainer: ViewGroup?) = callback.onShow(feedContainer)

    interface IClickListener {
        fun onClose()
        fun onClick()
        fun onShow(feedContainer: ViewGroup?)
    }
}
