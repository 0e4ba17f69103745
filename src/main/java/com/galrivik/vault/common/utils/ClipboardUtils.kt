/*
 * Copies text to the system clipboard and shows a toast that names the label; null text is copied
 * as an empty string.
 */
package com.galrivik.vault.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtils {
    fun clip(context: Context, text: String?, label: String) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText(label, text.orEmpty()))
        ToastUtil.showMessage("已复制$label")
    }
}
