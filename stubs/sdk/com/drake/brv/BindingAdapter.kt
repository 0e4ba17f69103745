// Stand-in for the BRV library (com.drake.brv; not served by any registry): a working RecyclerView
// adapter with only the members the app calls.
package com.drake.brv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Binds models to the layout added for their class; onBind fills each row. */
class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    @PublishedApi internal val layouts = LinkedHashMap<Class<*>, Int>()
    private var onBind: (BindingViewHolder.() -> Unit)? = null

    internal var models: List<Any?>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    inline fun <reified M> addType(@LayoutRes layout: Int) {
        layouts[M::class.java] = layout
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    override fun getItemCount() = models?.size ?: 0

    override fun getItemViewType(position: Int) = layouts.entries.first { it.key.isInstance(models!![position]) }.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BindingViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.model = models!![position]
        onBind?.invoke(holder)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @PublishedApi internal var viewBinding: ViewBinding? = null
        internal var model: Any? = null

        /** The row's binding of type B, made once per row by B.bind(itemView). */
        inline fun <reified B : ViewBinding> getBinding(): B =
            (viewBinding as? B ?: B::class.java.getMethod("bind", View::class.java).invoke(null, itemView) as B).also { viewBinding = it }

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = model as M
    }
}
