// Stand-in for the Umeng analytics SDK (the real SDK reports to its own servers): the members the app calls.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    /** Called before the app ends its own process; the stand-in holds nothing to flush. */
    @JvmStatic
    fun onKillProcess(context: Context) {}
}
