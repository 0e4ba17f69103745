/*
 * Shows EquitiesListData in the DecorationAdapter grid with name and image, labels each by
 * drawStatus, and sends taps to an OnItemClickListener.
 */
package com.galrivik.vault.ui.adapter.vip

import android.content.Context
import android.view.View
import com.galrivik.vault.data.model.remote.EquitiesListData

class GiftAdapter(context: Context) : DecorationAdapter<EquitiesListData>(context, {
    /**
     * drawStatus 1 gives 领取, 2 gives 已领取, and any other value gives 未达成.
     */
    when (it.drawStatus) { 1 -> "领取"; 2 -> "已领取"; else -> "未达成" }
}) {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, dataBean: EquitiesListData?)
    }

    override fun nameAndImg(item: EquitiesListData) = item.equityName to item.img

    fun setOnItemClickListener(listener: OnItemClickListener) {
        click = listener::onItemClick
    }
}
