/*
 * Writes debug and error logs, under the tag "Vault" when no tag is given.
 */
package com.galrivik.vault.common.utils

import android.util.Log

object LogUtil {
    private const val TAG = "Vault"

    fun d(msg: String) = d(TAG, msg)

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(msg: String) = e(TAG, msg)

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
