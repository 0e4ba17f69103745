// Stand-in for the cssky splash SDK (not served by any registry; an ad service is not rebuilt).
package com.cssky.splash.util

import android.content.Context

object SplashMediaLoader {
    /** Would warm the image cache; the stand-in shows placeholders and fetches nothing. */
    @JvmStatic
    fun preloadSplashImages(context: Context, urls: List<String>) {}
}
