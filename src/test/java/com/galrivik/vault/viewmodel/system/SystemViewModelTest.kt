/*
 * Tests SystemViewModel's server calls against the test server. It covers the open and close
 * records, the full configuration load into AppDataManager and its SharedPreferences cache, and a
 * refused request reaching errorState. Each call completes later, so each test waits on a LiveData
 * value or on the server's records before asserting.
 */
package com.galrivik.vault.viewmodel.system

import com.galrivik.vault.App
import com.galrivik.vault.TestServer
import com.galrivik.vault.common.utils.SpUtil
import com.galrivik.vault.config.AppDataManager
import com.galrivik.vault.data.model.remote.system.SystemInfoData
import com.galrivik.vault.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SystemViewModelTest {

    private val server = TestServer.server
    /**
     * JUnit 4 makes a new instance of the class for each test method, so each test gets its own
     * view model.
     */
    private val viewModel = SystemViewModel()

    @Test
    fun openAndCloseAppKeepTheRecordId() {
        viewModel.openApp()
        waitUntil { viewModel.openAppResult.value != null }
        // The open result is the id from the server's latest open record, and it is also stored on
        // App.instance.
        assertEquals(server.openRecords.last().first, viewModel.openAppResult.value)
        assertEquals(viewModel.openAppResult.value, App.instance.recordsId)

        viewModel.closeApp()
        waitUntil { viewModel.closeAppResult.value != null }
        // After closing, App.instance.recordsId holds the id from the server's latest close
        // record.
        assertEquals(server.closeRecords.last().first, App.instance.recordsId)
    }

    @Test
    fun loadAllConfigurationFillsAppDataManagerAndItsCache() {
        viewModel.loadAllConfiguration()
        waitUntil { AppDataManager.getAdData()?.numberOfAds == 3 }
        assertEquals("800123456", AppDataManager.getSystemInfoData()?.system?.qq)
        // With the loaded config, a non-VIP user gets an interstitial ad on the detail screen.
        assertTrue(AppDataManager.shouldShowIntersAd("detail", isVip = false))
        // The same data is cached under this SpUtil key and read back as SystemInfoData.
        val cached = SpUtil.getObject(App.instance, "key_system_info_data_cache", SystemInfoData::class.java)
        assertEquals("1001", cached?.ad?.id)
    }

    @Test
    fun aRefusedRequestReachesErrorState() {
        // The server refuses an empty errorLogs, and its message reaches errorState.
        viewModel.uploadUserErrorLogs("", "1", "error")
        waitUntil { viewModel.errorState.value != null }
        assertEquals("缺少参数 errorLogs", viewModel.errorState.value)

        viewModel.uploadUserErrorLogs("java.lang.IllegalStateException", "1", "error")
        // The accepted upload is checked on the server side, under the list's lock.
        waitUntil { synchronized(server.errorLogs) { server.errorLogs.any { it["errorLogs"].asString == "java.lang.IllegalStateException" } } }
    }
}
