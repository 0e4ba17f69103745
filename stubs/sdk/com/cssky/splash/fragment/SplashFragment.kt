// Stand-in for the cssky splash SDK (not served by any registry; an ad service is not rebuilt).
// Shows the splash placeholder image, the count of watched ads and a button that asks the app for
// the next reward ad; addNum() counts one watched ad and completes the sequence at numberOfAds.
package com.cssky.splash.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cssky.splash.data.SplashAdData

class SplashFragment : Fragment() {

    interface SplashEventListener {
        fun showReward(hasLookAdNum: Int)
        fun showToast(msg: String)
        fun complete()
        fun placeholderRes(): Int
        fun jumpUrl() {}
    }

    companion object {
        fun newInstance(data: SplashAdData, isPreview: Boolean): SplashFragment? =
            if (data.numberOfAds <= 0) null else SplashFragment().also { it.data = data }
    }

    private lateinit var data: SplashAdData
    var splashEventListener: SplashEventListener? = null
    var hasLookAdNum = 0
        private set
    private val handler = Handler(Looper.getMainLooper())
    private var count: TextView? = null
    private var button: Button? = null
    private val enableButton = Runnable { button?.isEnabled = true }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.BLACK)
        }
        splashEventListener?.let { listener ->
            column.addView(ImageView(context).apply {
                setImageResource(listener.placeholderRes())
                adjustViewBounds = true
                setOnClickListener { listener.jumpUrl() }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        column.addView(TextView(context).apply { text = data.titleOfAds.orEmpty(); setTextColor(Color.WHITE) })
        count = TextView(context).apply { setTextColor(Color.WHITE) }
        column.addView(count)
        button = Button(context).apply {
            text = "看广告"
            setOnClickListener { splashEventListener?.showReward(hasLookAdNum) }
        }
        column.addView(button)
        updata()
        return FrameLayout(context).apply { addView(column) }
    }

    /** Refreshes the count and holds the button for the configured cooldown. */
    fun updata() {
        count?.text = "$hasLookAdNum/${data.numberOfAds}"
        button?.isEnabled = false
        handler.removeCallbacks(enableButton)
        handler.postDelayed(enableButton, data.buttonCooldown)
    }

    /** One more ad watched; the sequence completes when all are. */
    fun addNum() {
        hasLookAdNum++
        updata()
        if (hasLookAdNum >= data.numberOfAds) splashEventListener?.complete()
    }

    fun removeCallback() {
        handler.removeCallbacks(enableButton)
    }
}
