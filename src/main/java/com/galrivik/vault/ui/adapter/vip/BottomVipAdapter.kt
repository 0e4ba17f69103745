/*
 * Shows VIPCenterListData packages as cards with a title and a ￥ price. A tap leaves exactly the
 * tapped package selected, redraws every card, then tells the listener. The selected flags are
 * written onto the objects in the list the caller passed.
 */
package com.galrivik.vault.ui.adapter.vip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrivik.vault.data.model.remote.VIPCenterListData
import com.galrivik.vault.databinding.ItemVipPackageBinding

/** Member packages as cards; a tap selects one of them. */
class BottomVipAdapter(private val context: Context) : RecyclerView.Adapter<BottomVipAdapter.Holder>() {

    class Holder(val binding: ItemVipPackageBinding) : RecyclerView.ViewHolder(binding.root)

    private var list: MutableList<VIPCenterListData> = mutableListOf()
    private var listener: ((View?, Int, VIPCenterListData?) -> Unit)? = null

    fun setData(list: MutableList<VIPCenterListData>) {
        this.list = list
    }

    fun setOnItemClickListener(listener: (View?, Int, VIPCenterListData?) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemVipPackageBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.binding.title.text = item.title
        // A price "30" shows as "￥30"; a null price shows as a bare "￥".
        holder.binding.price.text = "￥${item.price.orEmpty()}"
        holder.binding.root.isSelected = item.selected
        holder.binding.root.setOnClickListener {
            // Compares by identity, so even two equal packages are told apart and only the tapped
            // one stays selected.
            list.forEach { vip -> vip.selected = vip === item }
            // Redraws all cards because the previously selected package can be anywhere in the
            // list.
            notifyDataSetChanged()
            listener?.invoke(it, position, item)
        }
    }
}
