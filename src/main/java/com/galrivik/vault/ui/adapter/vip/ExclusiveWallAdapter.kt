/*
 * Shows AssetListData with AssetAdapter's ownership labels and sends taps to an
 * OnItemClickListener through the inherited click slot.
 */
package com.galrivik.vault.ui.adapter.vip

import android.content.Context
import android.view.View
import com.galrivik.vault.data.model.remote.AssetListData

class ExclusiveWallAdapter(context: Context) : AssetAdapter(context) {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, dataBean: AssetListData?)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        click = listener::onItemClick
    }
}
