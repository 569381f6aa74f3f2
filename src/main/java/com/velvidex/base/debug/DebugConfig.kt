/*
 * Collects app, ad and device details into three ordered key-value maps for the debug panel.
 * Builder creates the holder and then fills all three maps before returning it, and
 * updateCommonInfo refills them later from current state. The get methods copy each map into a
 * fresh list of CommonData pairs in insertion order, so callers never receive the maps themselves.
 */
package com.velvidex.base.debug

import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.utlis.FlavorUtils
import com.velvidex.base.debug.page.base.CommonData
import com.velvidex.base.debug.util.DeviceUtil

/**
 * Keeps only a reference to the Builder's params, so it reads and refreshes the same maps the
 * builder filled.
 */
class DebugConfig(
    private val builder: Builder,
) {

    fun getAdInfoMap() = builder.params.getAdInfoMap()

    fun getAppInfoMap() = builder.params.getAppInfoMap()

    fun getDeviceInfoMap() = builder.params.getDeviceInfoMap()

    /**
     * Refills all three maps from current state. Call it before the getters whenever cached values
     * may have changed since build.
     */
    fun updateCommonInfo() {
        builder.params.initAppInfo()
        builder.params.initAdInfo()
        builder.params.initDeviceInfo()
    }

    class Builder {
        val params = ConfigParams()

        /**
         * The config is created before the params are filled; this works because it only stores a
         * reference to this builder.
         */
        fun build(): DebugConfig {
            val config = DebugConfig(this)
            params.initAppInfo()
            params.initAdInfo()
            params.initDeviceInfo()
            return config
        }
    }

    /**
     * Uses linked maps so that the panel lists entries in the order they were put.
     */
    class ConfigParams {
        private val mAppInfoMap = linkedMapOf<String, String>()
        private val mAdInfoMap = linkedMapOf<String, String>()
        private val mDeviceInfoMap = linkedMapOf<String, String>()

        /**
         * Returns a new list on each call; for example, after initAdInfo the first item is
         * tt_appid and the last is pos_full.
         */
        fun getAdInfoMap() = arrayListOf<CommonData<String, String>>().apply {
            mAdInfoMap.forEach {
                add(CommonData(it.key, it.value))
            }
        }

        fun getAppInfoMap() = arrayListOf<CommonData<String, String>>().apply {
            mAppInfoMap.forEach {
                add(CommonData(it.key, it.value))
            }
        }

        fun getDeviceInfoMap() = arrayListOf<CommonData<String, String>>().apply {
            mDeviceInfoMap.forEach {
                add(CommonData(it.key, it.value))
            }
        }

        fun initAdInfo() {
            if (mAdInfoMap.isNotEmpty()) {
                mAdInfoMap.clear()
            }

            val groupCache = AppCache.Group

            // Ad ids come from the group cache, and the position ids are converted with toString
            // so that any non-string type is shown as text.
            mAdInfoMap["tt_appid"] = groupCache.data.adIds.ttAppId
            mAdInfoMap["gdt_appid"] = groupCache.data.adIds.gdtAppId
            mAdInfoMap["ks_appid"] = groupCache.data.adIds.ksAppId

            mAdInfoMap["pos_splash"] = groupCache.data.adIds.splash.toString()
            mAdInfoMap["pos_static"] = groupCache.data.adIds.staticImage.toString()
            mAdInfoMap["pos_fixed"] = groupCache.data.adIds.fixedImage.toString()

            mAdInfoMap["pos_reward"] = groupCache.data.adIds.rewardVideo.toString()
            mAdInfoMap["pos_insert"] = groupCache.data.adIds.insert.toString()
            mAdInfoMap["pos_banner"] = groupCache.data.adIds.banner.toString()

            mAdInfoMap["pos_full"] = groupCache.data.adIds.fullVideo.toString()

        }

        fun initAppInfo() {
            // Clearing matters here because topActivity and marketUi are added only conditionally;
            // without it, a stale entry from an earlier fill would remain.
            if (mAppInfoMap.isNotEmpty()) {
                mAppInfoMap.clear()
            }

            mAppInfoMap["vcName"] = BaseApp.appInfo.appVersion()
            mAppInfoMap["vcCode"] = BaseApp.appInfo.appVersionCode().toString()

            mAppInfoMap["group"] = BaseApp.appInfo.group()
            mAppInfoMap["oaid"] = BaseApp.appInfo.oaid()
            mAppInfoMap["deviceId"] = BaseApp.appInfo.deviceId()
            mAppInfoMap["androidId"] = BaseApp.appInfo.androidId()

            val userCache = AppCache.User
            // The user cache values are copied as they are at call time, so a later change shows
            // only after a refresh.
            mAppInfoMap["accessKey"] = userCache.accesskey
            mAppInfoMap["userId"] = userCache.userId

            val lockCache = AppCache.Lock
            mAppInfoMap["isLockOne"] = lockCache.lockOne.toString()
            mAppInfoMap["isLockTwo"] = lockCache.lockTwo.toString()

            mAppInfoMap["buildTypes"] = if (BaseApp.appInfo.isDebug()) "debug" else "release"
            mAppInfoMap["flavor"] = BaseApp.appInfo.flavor()
            mAppInfoMap["channel"] = BaseApp.appInfo.channel()

            mAppInfoMap["appId"] = BaseApp.appInfo.appId()
            mAppInfoMap["pkgId"] = BaseApp.appInfo.pkgId()

            mAppInfoMap["buglyId"] = BaseApp.appInfo.buglyId()

            mAppInfoMap["wxAppId"] = BaseApp.appInfo.wxAppId()
            mAppInfoMap["keFuId"] = BaseApp.appInfo.keFuId()

            // This entry is added only when a top activity exists. It uses the activity's simple
            // class name, or an empty string when there is none, as for anonymous classes.
            BaseApp.topActivity?.let {
                mAppInfoMap["topActivity"] = it::class.simpleName.orEmpty()
            }

            if (FlavorUtils.isMarketApp()) {
                // For example, a marketChannelUi of x yields res-market-x.
                mAppInfoMap["marketUi"] = "res-market-${BaseApp.appInfo.marketChannelUi()}"
            }

            mAppInfoMap["adSdk"] = BaseApp.appInfo.adSdkVersion()
            mAppInfoMap["containA"] = BaseApp.appInfo.containA().toString()
            mAppInfoMap["gameType"] = BaseApp.appInfo.gameType()
            mAppInfoMap["company"] = BaseApp.appInfo.companyName()
        }

        fun initDeviceInfo() {
            // Device values are read again from DeviceUtil on each refresh and are stored under
            // short keys such as jvm and sys.
            if (mDeviceInfoMap.isNotEmpty()) {
                mDeviceInfoMap.clear()
            }

            mDeviceInfoMap["name"] = DeviceUtil.manufacturer
            mDeviceInfoMap["brand"] = DeviceUtil.brandModel
            mDeviceInfoMap["screen"] = DeviceUtil.screenSize
            mDeviceInfoMap["os"] = DeviceUtil.OS
            mDeviceInfoMap["cpu"] = DeviceUtil.cpuArch
            mDeviceInfoMap["storage"] = DeviceUtil.storageInfo
            mDeviceInfoMap["jvm"] = DeviceUtil.JVMMemoryInfo
            mDeviceInfoMap["sys"] = DeviceUtil.sysMemoryInfo
            mDeviceInfoMap["proxy"] = DeviceUtil.isWifiProxy
            mDeviceInfoMap["ua"] = DeviceUtil.webViewInfo

        }
    }
}
