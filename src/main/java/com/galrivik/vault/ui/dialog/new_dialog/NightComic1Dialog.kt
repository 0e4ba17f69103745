/*
 * Gives the shared night-comic dialog its own title and button text and forwards each base hook,
 * unchanged, to the matching method of the listener it was built with.
 */
package com.galrivik.vault.ui.dialog.new_dialog

import android.content.Context
import android.view.ViewGroup

class NightComic1Dialog(context: Context, private val listener: IClickListener) :
    NightComicBaseDialog(context, "深夜漫画福利：看一段广告即可领取全套资源", "看广告领取") {

    override fun clicked() = listener.onClick()
    override fun closed() = listener.onClose()
    override fun shown(feedContainer: ViewGroup?) = listener.onShow(feedContainer)

    interface IClickListener {
        fun onClose()
        fun onShow(feedContainer: ViewGroup?)
        fun onClick()
    }
}
