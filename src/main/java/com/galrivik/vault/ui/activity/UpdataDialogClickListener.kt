/*
 * Handles the update dialog's buttons. The open button starts an ACTION_VIEW intent for apkPath
 * after checking the URL, and the close button reports the close and then finishes the activity or
 * dismisses the dialog. With a null result, onClick does nothing, while onClose still reports.
 */
package com.galrivik.vault.ui.activity

import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import com.galrivik.vault.common.utils.ToastUtil
import com.galrivik.vault.data.model.remote.SystemUpdataData
import com.galrivik.vault.ui.dialog.UpdataDialog

class UpdataDialogClickListener(
    private val result: SystemUpdataData?,
    private val activity: MainActivity,
    private val updataDialog: UpdataDialog
) : UpdataDialog.UpdataClickListener {
    override fun onClick() {
        result?.let { data ->
            val apkPath = data.apkPath
            if (!apkPath.isNullOrEmpty() && URLUtil.isValidUrl(apkPath)) {
                try {
                    // If no app can open the link, the exception is caught, a toast is shown and
                    // the dialog stays open.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)))
                    // 非强制更新时关闭弹窗
                    if (!data.isForceUpdate) {
                        updataDialog.dismiss()
                    }
                } catch (e: Exception) {
                    ToastUtil.showMessage("无法打开下载链接")
                }
            } else {
                ToastUtil.showMessage("下载地址无效")
            }
        }
    }

    override fun onClose() {
        // 关闭时上报版本更新关闭
        val subChannelId = result?.tksyVersionUpdateSubChannelId.toString()
        activity.viewModel.closeVersionUpdate(subChannelId)
        result?.let {
            // A forced update finishes the activity instead of dismissing the dialog.
            if (it.isForceUpdate) {
                // 强制更新，关闭应用
                activity.finish()
            } else {
                // 可选更新，正常关闭弹窗
                updataDialog.dismiss()
            }
        }
    }
}
