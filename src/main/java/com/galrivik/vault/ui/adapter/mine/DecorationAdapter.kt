/*
 * Lists wearable decorations behind a leading "wear none" row, and marks the row whose position
 * equals page as selected. SetMedalAdapter and SetAvatarAdapter each add only their own listener
 * interface and store its method in the shared onClick callback, so the binding and selection
 * logic live in this base class.
 */
package com.galrivik.vault.ui.adapter.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.common.utils.GlideUtil
import com.galrivik.vault.data.model.remote.AssetListData
import com.galrivik.vault.databinding.ItemDecorationBinding

/** Decorations to wear; position 0 is "wear none", data index = position - 1; the page is highlighted. */
open class DecorationAdapter(private val context: Context) : RecyclerView.Adapter<DecorationAdapter.Holder>() {

    class Holder(val binding: ItemDecorationBinding) : RecyclerView.ViewHolder(binding.root)

    var dataBean: List<AssetListData>? = null
    private var page = 0
    protected var onClick: ((View?, Int, AssetListData?) -> Unit)? = null

    fun setData(list: List<AssetListData>?) {
        dataBean = list
    }

    fun setPage(position: Int) {
        page = position
        // Redraws every row, because both the old and the new selected rows need rebinding.
        notifyDataSetChanged()
    }

    override fun getItemCount() = (dataBean?.size ?: 0) + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemDecorationBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // getOrNull maps position 0 to index -1 and yields null, as it does for any index past the
        // end, while position 3 reads index 2.
        val item = dataBean?.getOrNull(position - 1)
        // Only an unlock value of 1 shows the plain name; any other value gets the suffix.
        holder.binding.name.text = if (item == null) "不佩戴" else if (item.unlock == 1) item.assetName else "${item.assetName}(未拥有)"
        // The image is cleared for the none row so that a recycled holder does not keep an old
        // decoration picture.
        if (item == null) holder.binding.img.setImageDrawable(null) else GlideUtil.loadImage(context, item.img, holder.binding.img)
        holder.binding.root.isSelected = position == page
        holder.binding.root.setOnClickListener { onClick?.invoke(it, position, item) }
    }
}

class SetMedalAdapter(context: Context) : DecorationAdapter(context) {
    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, dataBean: AssetListData?)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onClick = listener::onItemClick
    }
}

class SetAvatarAdapter(context: Context) : DecorationAdapter(context) {
    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, dataBean: AssetListData?)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onClick = listener::onItemClick
    }
}
