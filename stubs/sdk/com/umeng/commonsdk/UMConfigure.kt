// Stand-in for the Umeng analytics SDK (the real SDK reports to its own servers): the members the app calls.
// The device id (UMID) is made once per install and kept in SharedPreferences.
package com.umeng.commonsdk

import android.content.Context
import java.util.UUID

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    private var granted = false
    private var initialized = false

    @JvmStatic
    fun submitPolicyGrantResult(context: Context, granted: Boolean) {
        this.granted = granted
    }

    /** Starts the SDK; without the user's policy grant nothing is collected. */
    @JvmStatic
    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String?) {
        initialized = granted && appKey.isNotEmpty()
    }

    /** The install's UMID once the SDK runs, else null. */
    @JvmStatic
    fun getUMIDString(context: Context): String? {
        if (!initialized) return null
        val sp = context.getSharedPreferences("umeng_stub", Context.MODE_PRIVATE)
        return sp.getString("umid", null) ?: UUID.randomUUID().toString().replace("-", "")
            .also { sp.edit().putString("umid", it).apply() }
    }
}
