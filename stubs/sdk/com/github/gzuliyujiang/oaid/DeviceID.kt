// Stand-in for the Android_CN_OAID library (not served by any registry): the members the app calls.
// The OAID is made once per install, kept in SharedPreferences and delivered on the main thread.
package com.github.gzuliyujiang.oaid

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

object DeviceID {
    @JvmStatic
    fun getOAID(context: Context, getter: IGetter) {
        val sp = context.getSharedPreferences("oaid_stub", Context.MODE_PRIVATE)
        val oaid = sp.getString("oaid", null) ?: UUID.randomUUID().toString()
            .also { sp.edit().putString("oaid", it).apply() }
        Handler(Looper.getMainLooper()).post { getter.onOAIDGetComplete(oaid) }
    }
}
