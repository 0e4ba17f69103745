// Stand-in for the BRV library (com.drake.brv; not served by any registry): a pull-to-refresh
// layout with only the members the app calls.
package com.drake.brv

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class PageRefreshLayout(context: Context, attrs: AttributeSet? = null) : SmartRefreshLayout(context, attrs) {

    init {
        setRefreshHeader(ClassicsHeader(context))
    }

    /** block runs when the user pulls to refresh. */
    fun onRefresh(block: PageRefreshLayout.() -> Unit): PageRefreshLayout = apply { setOnRefreshListener { block() } }

    /** false stops the refresh indicator; true starts a refresh. */
    fun refreshing(refresh: Boolean) {
        if (refresh) autoRefresh() else finishRefresh()
    }
}
