package com.galrivik.vault.common.utils

import android.widget.Toast
import com.galrivik.vault.App

object ToastUtil {
    /** Shows msg on the main thread; null or empty messages are not shown. */
    fun showMessage(msg: String?, duration: Long = 2000L) {
        if (msg.isNullOrEmpty()) return
        mainHandler.post {
            Toast.makeText(App.instance, msg, if (duration > 2000L) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
    }
}
