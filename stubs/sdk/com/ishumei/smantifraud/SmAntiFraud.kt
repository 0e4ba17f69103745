// Stand-in for the Shumei anti-fraud SDK (not served by any registry): the members the app calls.
// The device id (boxId) is made once per install, kept in SharedPreferences and handed to the
// registered callback when the SDK is created.
package com.ishumei.smantifraud

import android.content.Context
import java.util.UUID

object SmAntiFraud {

    interface IServerSmidCallback {
        fun onSuccess(boxId: String)
        fun onError(errCode: Int)
    }

    class SmOption {
        var organization: String? = null
            private set
        var appId: String? = null
            private set
        var publicKey: String? = null
            private set

        fun setOrganization(organization: String) { this.organization = organization }
        fun setAppId(appId: String) { this.appId = appId }
        fun setPublicKey(publicKey: String) { this.publicKey = publicKey }
        fun setNotCollect(items: Set<String>) {}
    }

    private var callback: IServerSmidCallback? = null

    @JvmStatic
    fun registerServerIdCallback(callback: IServerSmidCallback) {
        this.callback = callback
    }

    /** Returns false (and reports error -1) when the organization or key is missing. */
    @JvmStatic
    fun create(context: Context, option: SmOption): Boolean {
        if (option.organization.isNullOrEmpty() || option.publicKey.isNullOrEmpty()) {
            callback?.onError(-1)
            return false
        }
        val sp = context.getSharedPreferences("shumei_stub", Context.MODE_PRIVATE)
        val boxId = sp.getString("boxId", null) ?: ("B" + UUID.randomUUID().toString().replace("-", ""))
            .also { sp.edit().putString("boxId", it).apply() }
        callback?.onSuccess(boxId)
        return true
    }
}
