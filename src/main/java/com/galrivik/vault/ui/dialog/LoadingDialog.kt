/*
 * Full-screen loading dialog. In onCreate it inflates dialog_loading and loads the loading
 * drawable into its image through GlideUtil, so the image is set only once the dialog is first
 * created.
 */
package com.galrivik.vault.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.galrivik.vault.R
import com.galrivik.vault.common.utils.GlideUtil

/**
 * 加载弹窗
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {

    /**
     * Assigned in onCreate; reading it before the dialog is created throws.
     */
    private lateinit var img: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        img = findViewById(R.id.img)
        GlideUtil.loadResource(context, R.drawable.loading, img)
    }
}
