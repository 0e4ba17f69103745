/*
 * Loads an image into an ImageView with Glide, from a URL or from a drawable resource;
 * Glide.with(context) ties each load to that context.
 */
package com.galrivik.vault.common.utils

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

object GlideUtil {
    fun loadImage(context: Context, url: String?, target: ImageView) {
        Glide.with(context).load(url).into(target)
    }

    fun loadResource(context: Context, @DrawableRes res: Int, target: ImageView) {
        Glide.with(context).load(res).into(target)
    }
}
