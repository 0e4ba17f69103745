// Stand-in for the BRV library (com.drake.brv; not served by any registry): the RecyclerView
// helpers the app calls.
package com.drake.brv.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter

/** A vertical list. */
fun RecyclerView.linear(): RecyclerView = apply { layoutManager = LinearLayoutManager(context) }

/** Sets up a BindingAdapter with block and installs it. */
fun RecyclerView.setup(block: BindingAdapter.(RecyclerView) -> Unit): BindingAdapter =
    BindingAdapter().also {
        it.block(this)
        adapter = it
    }

/** Shows models in the list that setup made. */
fun RecyclerView.setModels(models: List<Any?>?) {
    (adapter as BindingAdapter).models = models
}
