/*
 * Checks DeviceIDManager's id collection against SDK stubs that keep their answers in shared
 * preferences. The cases are: fresh ids reaching the listeners and the cache, a cached oaid
 * skipping the SDK, and an oaid the manager rejects being neither cached nor reported.
 */
package com.galrivik.vault.common

import com.galrivik.vault.App
import com.galrivik.vault.common.utils.SpUtil
import com.galrivik.vault.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceIDManagerTest {

    private val app get() = App.instance
    /**
     * Reads what the oaid stub stored. Null means the stub produced nothing since its preferences
     * were last cleared.
     */
    private fun sdkOaid() = app.getSharedPreferences("oaid_stub", 0).getString("oaid", null)

    @Test
    fun freshIdsAreStoredAndReachTheListeners() {
        // App.onCreate started the collection; the ids arrive after the SDK answers
        var gotOaid: String? = null
        var gotBoxId: String? = null
        DeviceIDManager.getOaidAsync(object : DeviceIDManager.OaidListener {
            override fun onSuccess(oaid: String) { gotOaid = oaid }
            override fun onError(errorMsg: String) {}
        })
        DeviceIDManager.getBoxIdAsync(object : DeviceIDManager.SmRiskListence {
            override fun getBoxId(boxId: String) { gotBoxId = boxId }
        })
        // The wait also covers a non-empty cached umid, so all three ids from the start-up
        // collection are in place.
        waitUntil { gotOaid != null && gotBoxId != null && DeviceIDManager.getCacheUmid()!!.isNotEmpty() }
        assertEquals(gotOaid, SpUtil.getString(app, "KEY_CACHED_OAID"))
        assertEquals(gotBoxId, DeviceIDManager.boxId)
        DeviceIDManager.cleanListener()
    }

    @Test
    fun aCachedIdSkipsTheSdk() {
        waitUntil { SpUtil.getString(app, "KEY_CACHED_OAID") != null } // the start-up fetch is over
        app.getSharedPreferences("oaid_stub", 0).edit().clear().commit()
        // The stub was cleared just before, so any SDK call would leave an oaid there, which
        // assertNull rules out.
        SpUtil.putString(app, "KEY_CACHED_OAID", "cached-oaid-1")
        DeviceIDManager.startCollectDeviceId()
        waitUntil { DeviceIDManager.oaid == "cached-oaid-1" }
        assertNull(sdkOaid())
    }

    @Test
    fun anInvalidIdIsNotStored() {
        waitUntil { SpUtil.getString(app, "KEY_CACHED_OAID") != null }
        // Emptying the cache forces the manager to ask the stub, which is primed with an id it
        // must reject.
        SpUtil.putString(app, "KEY_CACHED_OAID", "")
        app.getSharedPreferences("oaid_stub", 0).edit().putString("oaid", "00000000-0000-0000-0000-000000000000").commit()
        DeviceIDManager.startCollectDeviceId()
        var told = false
        DeviceIDManager.getOaidAsync(object : DeviceIDManager.OaidListener {
            override fun onSuccess(oaid: String) { told = true }
            override fun onError(errorMsg: String) {}
        })
        waitUntil { DeviceIDManager.oaid == "00000000-0000-0000-0000-000000000000" }
        // The id reaches memory, yet the cache stays empty and the listener is never told.
        assertEquals("", SpUtil.getString(app, "KEY_CACHED_OAID"))
        assertTrue(!told)
        DeviceIDManager.cleanListener()
    }
}
