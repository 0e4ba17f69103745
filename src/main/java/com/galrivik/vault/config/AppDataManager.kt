/*
 * Holds app-wide configuration in one singleton object. Ad data and system info are kept in memory
 * and also saved through SpUtil under fixed keys. Refund settings, refund progress and URLs live
 * only in memory. The getters for ad data and system info fill the in-memory copy from SpUtil
 * while it is null, so values set in an earlier process can be read back. Most ad-placement checks
 * pick the member or the normal UserAdConfigs by isVip and return false when that config is
 * missing; the front-ad check also keeps a time-based cycle in SpUtil.
 */
package com.galrivik.vault.config

import com.galrivik.vault.App
import com.galrivik.vault.common.utils.LogUtil
import com.galrivik.vault.common.utils.SpUtil
import com.galrivik.vault.data.model.remote.AdData
import com.galrivik.vault.data.model.remote.ProductSourceInfo
import com.galrivik.vault.data.model.remote.RefundConfigData
import com.galrivik.vault.data.model.remote.RefundPreviewData
import com.galrivik.vault.data.model.remote.system.SystemInfoData
import com.galrivik.vault.data.model.remote.system.UserAdConfigs

object AppDataManager {

    private const val TAG = "AppDataManager"
    private const val KEY_AD_DATA_CACHE = "key_ad_data_cache"
    private const val KEY_SYSTEM_INFO_DATA_CACHE = "key_system_info_data_cache"

    /**
     * Null means not loaded yet, so the getters try the SpUtil read again on every call while the
     * field stays null.
     */
    private var _adData: AdData? = null
    private var _systemInfoData: SystemInfoData? = null
    /**
     * Both URLs start empty and are never persisted, so each new process starts with empty
     * strings.
     */
    private var aiChatLandingUrl: String = ""
    private var roleCompanionPosterUrl: String = ""
    /**
     * Stays null until setRefundConfig runs; until then every refund switch below returns false
     * and refundAdCount returns 0.
     */
    private var _refundConfig: RefundConfigData? = null
    private var _refundPreview: RefundPreviewData? = null
    /**
     * Not persisted, so it starts at 0 in each process and changes only through
     * setRefundAdWatchedCount.
     */
    private var _refundAdWatchedCount: Int = 0
    /** 退款激活时间 */
    var refundActivateTime: String? = null

    var productSourceInfo: ProductSourceInfo? = null

    /** 退款支付时间 */
    var refundPayTime: String? = null

    /**
     * 获取系统配置数据（支持从缓存读取）
     */
    fun getSystemInfoData(): SystemInfoData? {
        // If the cache also yields null, the field stays null and the next call reads SpUtil
        // again, until setSystemInfoData stores a value.
        if (_systemInfoData == null) {
            _systemInfoData = loadSystemInfoDataFromCache()
        }
        return _systemInfoData
    }

    /**
     * 获取广告数据（支持从缓存读取）
     */
    fun getAdData(): AdData? {
        if (_adData == null) {
            _adData = loadAdDataFromCache()
        }
        return _adData
    }

    fun getAiChatLandingUrl(): String {
        return aiChatLandingUrl
    }

    fun setAiChatLandingUrl(url: String) {
        aiChatLandingUrl = url
    }

    fun getRoleCompanionPosterUrl(): String {
        return roleCompanionPosterUrl
    }

    fun setRoleCompanionPosterUrl(url: String) {
        roleCompanionPosterUrl = url
    }

    fun getRefundConfig(): RefundConfigData? = _refundConfig

    fun setRefundConfig(data: RefundConfigData) {
        _refundConfig = data
    }

    /** 退款入口开关：仅在 entranceEnabled==1 时开启 */
    fun refundEntranceEnabled(): Boolean = _refundConfig?.entranceEnabled == 1

    /** 退款问卷弹窗开关：仅 questionnaireEnabled==1 才弹 */
    fun refundQuestionnaireEnabled(): Boolean = _refundConfig?.questionnaireEnabled == 1

    /** 退款广告开关：仅 adEnabled==1 才需要看广告 */
    fun refundAdEnabled(): Boolean = _refundConfig?.adEnabled == 1

    /** 需要观看的广告次数：按开关决定——开关关闭视为 0（无需看广告）；开关开启取 adCount */
    fun refundAdCount(): Int = if (refundAdEnabled()) (_refundConfig?.adCount ?: 0) else 0

    fun getRefundPreview(): RefundPreviewData? = _refundPreview

    fun setRefundPreview(data: RefundPreviewData) {
        _refundPreview = data
    }

    fun getRefundAdWatchedCount(): Int = _refundAdWatchedCount

    fun setRefundAdWatchedCount(count: Int) {
        _refundAdWatchedCount = count
    }

    /**
     * 设置广告数据（自动保存到缓存）
     */
    fun setAdData(data: AdData) {
        // Memory is updated before the write, so callers see the new value even if saving fails,
        // because that failure is only logged.
        _adData = data
        saveAdDataToCache(data)
    }

    /**
     * 设置系统配置数据（自动保存到缓存）
     */
    fun setSystemInfoData(data: SystemInfoData) {
        _systemInfoData = data
        saveSystemInfoDataToCache(data)
    }

    /**
     * 保存广告数据到缓存
     */
    private fun saveAdDataToCache(data: AdData?) {
        // Exceptions from storage are caught and logged and never reach the caller, so the
        // in-memory copy is what this process uses.
        try {
            SpUtil.putObject(App.instance.applicationContext, KEY_AD_DATA_CACHE, data)
            LogUtil.d(TAG, "AdData saved to cache")
        } catch (e: Exception) {
            LogUtil.e(TAG, "Failed to save AdData to cache: ${e.message}")
        }
    }

    /**
     * 从缓存加载广告数据
     */
    private fun loadAdDataFromCache(): AdData? {
        // Any exception becomes null, which getAdData treats the same as an empty cache.
        return try {
            val data = SpUtil.getObject(App.instance.applicationContext, KEY_AD_DATA_CACHE, AdData::class.java)
            LogUtil.d(TAG, "AdData loaded from cache: ${data != null}")
            data
        } catch (e: Exception) {
            LogUtil.e(TAG, "Failed to load AdData from cache: ${e.message}")
            null
        }
    }

    /**
     * 保存系统配置数据到缓存
     */
    private fun saveSystemInfoDataToCache(data: SystemInfoData?) {
        try {
            SpUtil.putObject(App.instance.applicationContext, KEY_SYSTEM_INFO_DATA_CACHE, data)
            LogUtil.d(TAG, "SystemInfoData saved to cache")
        } catch (e: Exception) {
            LogUtil.e(TAG, "Failed to save SystemInfoData to cache: ${e.message}")
        }
    }

    /**
     * 从缓存加载系统配置数据
     */
    private fun loadSystemInfoDataFromCache(): SystemInfoData? {
        // Any exception becomes null, so a broken cache entry looks the same as no entry.
        return try {
            val data = SpUtil.getObject(
                App.instance.applicationContext,
                KEY_SYSTEM_INFO_DATA_CACHE,
                SystemInfoData::class.java
            )
            LogUtil.d(TAG, "SystemInfoData loaded from cache: ${data != null}")
            data
        } catch (e: Exception) {
            LogUtil.e(TAG, "Failed to load SystemInfoData from cache: ${e.message}")
            null
        }
    }

    /**
     * 清除广告数据
     */
    fun clear() {
        // Only the memory copy is dropped. The SpUtil entry remains, so the next getAdData call
        // loads the cached data again; system info and refund state are left as they are.
        _adData = null
    }

    /**
     * Example: isVip=true selects userAdConfigMember; if system info is missing from both memory
     * and cache, the result is null.
     */
    private fun adConfigOf(isVip: Boolean): UserAdConfigs? {
        return if (isVip) {
            getSystemInfoData()?.userAdConfigMember
        } else {
            getSystemInfoData()?.userAdConfigNormal
        }
    }

    fun shouldShowCombineIntersAd():Boolean{
        // Only the exact string "1" counts as on; null ad data or any other value gives false.
        return getAdData()?.combineInterstitial == "1"
    }

    fun shouldShowIntersAd(position: String, isVip: Boolean): Boolean {
        // An empty position returns false at once, even if some entry has an empty pageCode.
        if (position.isEmpty()) return false
        val list =
            adConfigOf(isVip)?.pageInterstitialPages ?: emptyList()
        LogUtil.d("shouldShowInterstAd", "list: $list")
        LogUtil.d("shouldShowInterstAd", "position: $position")
        // Matches on pageCode alone; no enabled flag is checked here, unlike
        // shouldShowSpecialIntersAd.
        return list.any {
            it.pageCode == position
        }
    }

    fun shouldShowSpecialIntersAd(position: String, isVip: Boolean): Boolean {
        if (position.isEmpty()) return false
        val list =
            adConfigOf(isVip)?.interstitialPositionConfig ?: emptyList()
        LogUtil.d("shouldShowSpecialIntersAd", "list: $list")
        LogUtil.d("shouldShowSpecialIntersAd", "position: $position")
        return list.any {
            // Both conditions must hold, so an entry with a matching code but enabled other than
            // "1" gives false.
            it.code == position && it.enabled == "1"
        }
    }

    /**
     * 判断是否为全局插屏广告投放方式
     * - 有配置且 pageInterstitialAdEnabled 为 false 时视为全局插屏模式
     */
    fun isGlobalIntersMode(isVip: Boolean): Boolean {
        // Because this compares with false, a null config or a null flag returns false; global
        // mode needs an explicit false.
        return adConfigOf(isVip)?.pageInterstitialAdEnabled == false
    }

    /**
     * 是否显示Banner广告
     * @param isVip 是否为会员
     */
    fun isShowBanner(isVip: Boolean): Boolean {
        return if (isVip) {
            getSystemInfoData()?.userAdConfigMember?.bannerAdEnabled == true
        } else {
            getSystemInfoData()?.userAdConfigNormal?.bannerAdEnabled == true
        }
    }

    fun isShowNative(isVip: Boolean): Boolean {
        return adConfigOf(isVip)?.feedAdEnabled == true
    }

    fun isShowChapter(isVip: Boolean): Boolean {
        return adConfigOf(isVip)?.chapterAdEnabled == true
    }

    fun isShowFrontAd(isVip: Boolean): Boolean {
        val adConfig = if (isVip) {
            getSystemInfoData()?.userAdConfigMember
        } else {
            getSystemInfoData()?.userAdConfigNormal
        }
        // With no config for this tier there is no front ad and no cycle bookkeeping.
        if (adConfig == null) return false

        // 获取配置参数
        val cycleDays = adConfig.cycleDays ?: 0
        val cycleRounds = adConfig.cycleRounds ?: 0

        // 如果配置参数无效，不显示广告
        if (cycleDays <= 0 || cycleRounds <= 0) return false

        val context = App.instance.applicationContext

        // 获取用户开屏时间和观看次数
        val userOpenTime = SpUtil.getLong(context, "KEY_USER_OPEN_TIME", 0L)
        // These SpUtil keys do not depend on isVip, so member and normal users share one cycle
        // state.
        val userLookCount = SpUtil.getInt(context, "KEY_USER_LOOK_COUNT", 0)
        val currentTime = System.currentTimeMillis()

        // 检查是否达到新的周期
        val cycleDuration = cycleDays * 24L * 60 * 60 * 1000 // 转换为毫秒
        // The 24L makes the product a Long, so it cannot overflow an Int. Example: cycleDays=3
        // gives 259,200,000 ms. With userOpenTime 0 on the first run the condition holds at once,
        // so a new cycle starts and the method returns true; after that it returns true while the
        // stored count is below cycleRounds.
        if (currentTime >= userOpenTime + cycleDuration) {
            // 重置周期数据
            SpUtil.putLong(context, "KEY_USER_OPEN_TIME", currentTime)
            // This method resets the count here but never increments it.
            SpUtil.putInt(context, "KEY_USER_LOOK_COUNT", 0)
            return true // 新周期，显示广告
        }

        // 检查当前周期是否还能播放广告
        return userLookCount < cycleRounds
    }

    fun globalIntersEnable(isVip: Boolean): Boolean {
        return adConfigOf(isVip)?.globalInterstitialAdEnabled == true
    }

    fun pageIntersEnable(isVip: Boolean): Boolean {
        return adConfigOf(isVip)?.pageInterstitialAdEnabled == true
    }

    fun isIntersAdEnabled(isVip: Boolean): Boolean {
        // True if either flag is explicitly true; a null config or null flags count as off.
        return globalIntersEnable(isVip) || pageIntersEnable(isVip)
    }

    fun isShowReward(isVip: Boolean):Boolean{
        // Returns true whatever isVip is.
        return true
    }

}
