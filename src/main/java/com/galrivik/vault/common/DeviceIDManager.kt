/*
 * Collects three device identifiers: an OAID, a UMID from UMConfigure and a boxId from
 * SmAntiFraud, and passes each one to a single registered listener. startCollectDeviceId starts
 * OAID and boxId collection, while initUMConfigure sets up UMConfigure and then starts UMID
 * collection. Each getXxxAsync call stores its listener and answers at once if the matching field
 * already holds a valid value; otherwise the fetch callback calls the listener later. OAID and
 * UMID are cached through SpUtil, so a valid cached value skips the fetch, and cleanListener drops
 * all three listeners.
 */
package com.galrivik.vault.common

import com.galrivik.vault.App
import com.galrivik.vault.R
import com.galrivik.vault.common.utils.DeviceUtil
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.common.utils.SpUtil
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.IGetter
import com.ishumei.smantifraud.SmAntiFraud
import com.umeng.commonsdk.UMConfigure
import java.util.Timer
import java.util.TimerTask

object DeviceIDManager {

    var boxId: String? = null
    @JvmField
    var umid: String? = null
    var oaid: String? = null

    // 启动预热采集
    fun startCollectDeviceId() {
        fetchOaid()
        fetchBoxId()
    }

    /**
     * A new call replaces any earlier listener because one field holds it. If boxId is not valid
     * yet, the listener waits for the success callback registered in fetchBoxId.
     */
    fun getBoxIdAsync(boxIdListener: SmRiskListence?) {
        smRiskListence = boxIdListener
        if (DeviceUtil.isValidIdentity(boxId)) {
            smRiskListence?.getBoxId(boxId.orEmpty())
        } else {
            LogUtil.d("awaiting boxId get>>>")
        }
    }

    private var smRiskListence: SmRiskListence? = null

    fun getOaidAsync(oaidListener: OaidListener?) {
        this.oaidListener = oaidListener
        if (DeviceUtil.isValidIdentity(oaid)) {
            oaidListener?.onSuccess(oaid.orEmpty())
        } else {
            LogUtil.d("awaiting oaid get>>>")
        }
    }

    private var oaidListener: OaidListener? = null
    /**
     * Overwrites the in-memory oaid with the stored string, so calling this after a fetch swaps in
     * whatever was last cached.
     */
    fun getCacheOaid(): String? {
        oaid = SpUtil.getStringOrEmpty(App.instance, "KEY_CACHED_OAID")
        return oaid
    }

    fun getCacheUmid(): String? {
        umid = SpUtil.getStringOrEmpty(App.instance, "KEY_CACHED_UMID")
        return umid
    }

    private fun fetchOaid() {
        LogUtil.e("fetchOaid>>>>>>>")

        // A valid cached OAID returns early, so no listener is called from this path. getOaidAsync
        // covers that case by answering from the field.
        getCacheOaid()
        if (DeviceUtil.isValidIdentity(oaid)) {
            return
        }
        DeviceID.getOAID(App.instance, object : IGetter {
            override fun onOAIDGetComplete(oaidResult: String?) {
                LogUtil.e("getOaid: $oaidResult")
                // The field takes the result even when it is invalid, but only a valid result is
                // cached and reported. Errors are just logged, so OaidListener.onError is not
                // called here.
                oaid = oaidResult
                if (DeviceUtil.isValidIdentity(oaid)) {
                    SpUtil.putString(App.instance, "KEY_CACHED_OAID", oaid)
                    oaidListener?.onSuccess(oaid.orEmpty())
                }
            }

            override fun onOAIDGetError(error: Exception?) {
                LogUtil.e("getOaid error: ${error?.message}")
            }
        })
    }

    fun initUMConfigure(){
        LogUtil.e("initUMConfigure>>>>>>>")

        // true表示用户已同意隐私协议
        UMConfigure.submitPolicyGrantResult(App.instance,true)
        UMConfigure.init(
            App.instance, App.instance.resources.getString(R.string.um_appkey), App.channel,
            UMConfigure.DEVICE_TYPE_PHONE,  // 手机端
            null
        )

        fetchUmid()
    }

    fun getUmidAsync(umidListener: UmidListener?) {
        this.umidListener = umidListener
        if (DeviceUtil.isValidIdentity(umid)) {
            umidListener?.onSuccess(umid.orEmpty())
        } else {
            LogUtil.d("awaiting umid get>>>")
        }
    }

    private var umidListener: UmidListener? = null
    private fun fetchUmid() {
        getCacheUmid()
        if (DeviceUtil.isValidIdentity(umid)) {
            LogUtil.d("cache umid: $umid >>>")
            return
        }

        // Polls getUmid every 200 ms, starting at once. On the first non-null result it notifies
        // the listener and cancels both the task and its timer.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (getUmid()){
                    umidListener?.onSuccess(umid.orEmpty())
                    LogUtil.e("Timer cancel; getUmid success: $umid")
                    this.cancel()
                    timer.cancel()
                }
            }
        }, 0, 200)

        //超时关闭定时任务
        val stopTimer = Timer()
        // After 5000 ms the polling timer is cancelled whatever the state. The timeout error goes
        // to the listener only if umid is still null, so a run that found an id is not reported as
        // an error.
        stopTimer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                if (umid == null) {
                    LogUtil.e("Timer cancel; getUmid timeout")
                    umidListener?.onError("getUmid timeout")
                }
            }

        }, 5 * 1000)
    }

    private fun getUmid() :Boolean{
        umid = UMConfigure.getUMIDString(App.instance)
        LogUtil.e("getUmid: $umid")
        // Any non-null string ends polling, but only a valid one is cached. An invalid non-null
        // UMID still stops the timer and is passed to the listener.
        if (umid != null){
            if (DeviceUtil.isValidIdentity(umid)) {
                SpUtil.putString(App.instance, "KEY_CACHED_UMID", umid)
            }
            return true
        }
        return false
    }

    private fun fetchBoxId(){
        // The callback is registered before SmAntiFraud.create runs on the background thread
        // below.
        SmAntiFraud.registerServerIdCallback(object : SmAntiFraud.IServerSmidCallback{
            override fun onSuccess(boxId: String) {
                LogUtil.e("onSuccess boxId:", boxId)
                val cacheBoxId = SpUtil.getString(App.instance, "BOX_ID","")
                // The id is stored and reported only when it is valid and differs from the string
                // saved under BOX_ID. An id equal to that saved value leaves the field unchanged
                // and calls no listener.
                if (DeviceUtil.isValidIdentity(boxId) && boxId != cacheBoxId) {
                    this@DeviceIDManager.boxId = boxId
                    smRiskListence?.getBoxId(boxId)
                } else {
                    LogUtil.d("boxId is cacheBoxId")
                }
            }

            override fun onError(errCode: Int) {
                LogUtil.e("设备信息获取失败，onError: $errCode")
            }


        })
        val smOption = SmAntiFraud.SmOption()
        //设置组织标识
        smOption.setOrganization(App.instance.resources.getString(R.string.sm_appid))
        //设置产品标识
        smOption.setAppId("default")
        //设置公钥
        smOption.setPublicKey(App.instance.resources.getString(R.string.sm_key))
        //禁止读取的内容
        smOption.setNotCollect(HashSet())

        // SmAntiFraud.create runs on a new thread so the caller does not wait for it, and a false
        // return is only logged.
        val thread = Thread {
            //初始化SDK
            if (!SmAntiFraud.create(App.instance, smOption)) {
                LogUtil.e("数美设备信息:初始化失败")
            }
        }
        thread.start()
    }

    interface OaidListener{
        fun onSuccess(oaid: String)
        fun onError(errorMsg: String)
    }

    interface UmidListener{
        fun onSuccess(umid: String)
        fun onError(errorMsg: String)
    }

    interface SmRiskListence {
        fun getBoxId(boxId: String)
    }

    /**
     * Fetches still in progress keep updating the fields after this, but they notify nobody.
     */
    fun cleanListener(){
        this.smRiskListence = null
        this.oaidListener = null
        this.umidListener = null
    }
}
