package com.galrivik.vault

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.cssky.adadapter.AdAdapter
import com.galrivik.vault.ad.Config
import com.galrivik.vault.common.DeviceIDManager
import com.galrivik.vault.common.utils.SpUtil
import com.galrivik.vault.common.utils.TimeUtil
import com.galrivik.vault.data.model.remote.user.UserInfoData
import com.galrivik.vault.data.repository.UserRepository
import com.galrivik.vault.service.KeepAliveService
import com.galrivik.vault.ui.activity.ErrorActivity
import com.galrivik.vault.ui.activity.HotSplashActivity
import com.galrivik.vault.viewmodel.ads.AdsViewModel
import com.galrivik.vault.viewmodel.system.SystemViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class App : Application() {

    companion object {
        lateinit var instance: App

        /** Distribution channel reported to the analytics SDK. */
        const val channel = "official"

        /** Uploads the ad events of the whole app. */
        val adsViewModel by lazy { AdsViewModel() }

        /** The screen in front, or the last one that was. */
        var currentActivity: Activity? = null

        fun getToken(): String = SpUtil.getStringOrEmpty(instance, "TOKEN")

        /** Comic membership: its expiry (from the server's user data) is still ahead. */
        fun isComicVip(): Boolean = TimeUtil.getDate(instance.userInfo.comicModuleExpiry) > System.currentTimeMillis()

        /** Novel membership: its expiry is still ahead. */
        fun isNovelVip(): Boolean = TimeUtil.getDate(instance.userInfo.novelModuleExpiry) > System.currentTimeMillis()

        /** Any membership. */
        fun isVip(): Boolean = isComicVip() || isNovelVip()

        /** Private-zone membership: its expiry is still ahead. */
        val isPrivateZoneVip: Boolean
            get() = TimeUtil.getDate(instance.userInfo.privateZoneExpiry) > System.currentTimeMillis()

        /** The server marks the user as no risk. */
        val isNoRisk: Boolean
            get() = instance.userInfo.noRisk == true

        /** The user's risk layer as last loaded: "RISK", "LOW_VALUE", "HIGH_VALUE". */
        fun getPrivateZoneLayer(): String? = instance.userInfo.privateZoneLayer
    }

    /** The signed-in user, as the server last returned it. */
    var userInfo = UserInfoData()

    /** Id of the last open/close-app record. */
    var recordsId: String? = null

    private val systemViewModel by lazy { SystemViewModel() }

    override fun onCreate() {
        super.onCreate()
        instance = this
        DeviceIDManager.startCollectDeviceId()
        DeviceIDManager.initUMConfigure()
        registerActivityLifecycleCallbacks(ForegroundCallbacks())
        Thread.setDefaultUncaughtExceptionHandler { _, e -> onCrash(e) }
    }

    /** Starts the ad SDK with the configured app id, then calls back. */
    fun initADSDK(callback: () -> Unit) {
        AdAdapter.init(Config.getAppId().orEmpty())
        callback()
    }

    /** Loads the user again for the current risk layer, then calls back (also when that failed). */
    fun fetchPrivateZoneLayer(callback: () -> Unit) {
        MainScope().launch {
            runCatching { UserRepository().findUserInfo() }
            callback()
        }
    }

    /** An uncaught crash: its log goes to the server and the crash screen opens. */
    private fun onCrash(e: Throwable) {
        systemViewModel.uploadUserErrorLogs(Log.getStackTraceString(e), packageManager.getPackageInfo(packageName, 0).versionName ?: "", "error")
        startActivity(Intent(this, ErrorActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    /**
     * Counts started activities: the first start brings the app to the front (open-app record,
     * keep-alive service, and the hot-start splash when it comes back from the background), the
     * last stop sends it to the background (close-app record, service off).
     */
    private inner class ForegroundCallbacks : ActivityLifecycleCallbacks {
        private var started = 0
        private var wasInBackground = false

        override fun onActivityStarted(activity: Activity) {
            if (started++ == 0) {
                systemViewModel.openApp()
                KeepAliveService.start(activity)
                if (wasInBackground && activity !is HotSplashActivity) {
                    activity.startActivity(Intent(activity, HotSplashActivity::class.java))
                }
            }
        }

        override fun onActivityStopped(activity: Activity) {
            if (--started == 0) {
                wasInBackground = true
                systemViewModel.closeApp()
                KeepAliveService.stop(activity)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivity = activity
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (currentActivity === activity) currentActivity = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }
}
