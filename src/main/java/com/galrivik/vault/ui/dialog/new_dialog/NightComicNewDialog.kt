/*
 * Night-comic dialog with its own title and button text; each of the three base hooks calls the
 * matching listener method and does nothing else.
 */
package com.galrivik.vault.ui.dialog.new_dialog

import android.content.Context
import android.view.ViewGroup

class NightComicNewDialog(context: Context, private val listener: IClickListener) :
    NightComicBaseDialog(context, "深夜漫画今晚上新，预约后领取福利", "立即预约") {

    override fun clicked() = listener.onClick()
    override fun closed() = listener.onClose()
    override fun shown(feedContainer: ViewGroup?) = listener.onShow(feedContainer)

    interface IClickListener {
        fun onClose()
        fun onShow(feedContainer: ViewGroup?)
        fun onClick()
    }
}
