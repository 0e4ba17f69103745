/*
 * A generic grid base. Each row shows a name and image from the subclass's nameAndImg and a state
 * label from the constructor's state function. Taps go to the protected click slot, which each
 * subclass fills from its own listener type. AssetAdapter fixes the element type to AssetListData
 * and supplies both pieces.
 */
package com.galrivik.vault.ui.adapter.vip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.common.utils.GlideUtil
import com.galrivik.vault.data.model.remote.AssetListData
import com.galrivik.vault.databinding.ItemDecorationBinding

/** A grid of decorations or gifts: image, name and state; a tap goes to the subclass's listener. */
abstract class DecorationAdapter<T>(
    private val context: Context,
    private val state: (T) -> String
) : RecyclerView.Adapter<DecorationAdapter.Holder>() {

    class Holder(val binding: ItemDecorationBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Readable from outside but only replaced through setData, which does not notify the adapter.
     */
    var dataBean: List<T>? = null
        private set
    /**
     * Subclasses store a bound reference to their listener's method here. While it is null, taps
     * do nothing.
     */
    protected var click: ((View, Int, T?) -> Unit)? = null

    fun setData(list: List<T>?) {
        dataBean = list
    }

    protected abstract fun nameAndImg(item: T): Pair<String?, String?>

    override fun getItemCount() = dataBean?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemDecorationBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Without a list the bind returns early and the recycled row keeps what it showed before.
        val item = dataBean?.get(position) ?: return
        val (name, img) = nameAndImg(item)
        holder.binding.name.text = name
        holder.binding.state.text = state(item)
        GlideUtil.loadImage(context, img, holder.binding.img)
        holder.binding.root.setOnClickListener { click?.invoke(it, position, item) }
    }
}

/** Decorations the user owns or not, and the one in use. */
abstract class AssetAdapter(context: Context) : DecorationAdapter<AssetListData>(context, {
    /**
     * unlock 1 with useDress 1 gives 使用中. unlock 1 with any other useDress gives 使用. Any unlock
     * other than 1 gives 未拥有, whatever the useDress.
     */
    if (it.unlock != 1) "未拥有" else if (it.useDress == 1) "使用中" else "使用"
}) {
    override fun nameAndImg(item: AssetListData) = item.assetName to item.img
}
