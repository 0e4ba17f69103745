package com.galrivik.vault

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.galrivik.vault.common.DeviceIDManager
import com.galrivik.vault.data.model.remote.user.UserInfoData
import com.galrivik.vault.service.KeepAliveService
import com.galrivik.vault.viewmodel.system.SystemViewModel

class App : Application() {

    companion object {
        lateinit var instance: App

        /** Distribution channel reported to the analytics SDK. */
        const val channel = "official"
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
    }

    /**
     * Counts started activities: the first start brings the app to the front (open-app record,
     * keep-alive service), the last stop sends it to the background (close-app record, service off).
     */
    private inner class ForegroundCallbacks : ActivityLifecycleCallbacks {
        private var started = 0

        override fun onActivityStarted(activity: Activity) {
            if (started++ == 0) {
                systemViewModel.openApp()
                KeepAliveService.start(activity)
            }
        }

        override fun onActivityStopped(activity: Activity) {
            if (--started == 0) {
                systemViewModel.closeApp()
                KeepAliveService.stop(activity)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
