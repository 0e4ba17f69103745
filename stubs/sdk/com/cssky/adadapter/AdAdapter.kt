// Stand-in for the cssky ad SDK (not served by any registry; an ad service is not rebuilt).
// Every load succeeds: banner and native ads put a plain placeholder ("广告") into the container
// and report show, and a tap on it reports a click; interstitial and reward ads report show, then
// (reward) a valid reward, then close; splash reports load, show, then close. Each callback is
// posted to the main looper.
package com.cssky.adadapter

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.cssky.adadapter.listener.BannerAdListener
import com.cssky.adadapter.listener.RewardAdListener
import com.cssky.adadapter.listener.SplashAdListener
import com.cssky.adadapter.model.AdEcpmInfo
import java.util.concurrent.atomic.AtomicInteger

object AdAdapter {
    private val main = Handler(Looper.getMainLooper())
    private val requests = AtomicInteger(1)
    var appId: String? = null
        private set

    fun init(appId: String) {
        this.appId = appId
    }

    private fun info(type: AdType, placementId: String?) = AdEcpmInfo().apply {
        adType = type.id
        this.placementId = placementId
        requestId = "req-${requests.getAndIncrement()}"
        ecpm = "0"
    }

    private fun placeholder(activity: Activity, container: ViewGroup) {
        container.removeAllViews()
        container.addView(TextView(activity).apply {
            text = "广告"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#607D8B"))
            minHeight = 120
        }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** Banner or native feed ad in container. */
    fun showViewAd(activity: Activity, type: AdType, placementId: String?, container: ViewGroup, listener: BannerAdListener) {
        val info = info(type, placementId)
        main.post {
            placeholder(activity, container)
            container.getChildAt(0).setOnClickListener { listener.onAdClick(info, info.requestId) }
            listener.onAdShow(info, info.requestId)
        }
    }

    /** Full-screen interstitial or reward ad: show, (reward,) close. */
    fun showFullScreenAd(activity: Activity, type: AdType, placementId: String?, listener: BannerAdListener) {
        val info = info(type, placementId)
        main.post { listener.onAdShow(info, info.requestId) }
        if (listener is RewardAdListener) {
            main.post { listener.onReward(info, info.requestId, true, 0, null) }
        }
        main.post { listener.onAdClose(info, info.requestId) }
    }

    fun showSplashAd(activity: Activity, placementId: String?, container: ViewGroup, listener: SplashAdListener) {
        val info = info(AdType.SPLASH, placementId)
        main.post { listener.onLoadSuccess(info) }
        main.post {
            placeholder(activity, container)
            listener.onShowSuccess(info)
        }
        main.post { listener.onAdClose(0, info) }
    }

    /** Preloading has nothing to fetch here. */
    fun preload(activity: Activity, type: AdType, placementId: String?) {}
}
