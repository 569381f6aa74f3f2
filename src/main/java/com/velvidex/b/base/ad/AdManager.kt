/*
 * Sets up the ad SDK and the mid tracking service, and hands out ad delegates by style type.
 * initAdSdk runs once per process behind an atomic flag. It pushes user, device, channel and lock
 * data into MidService and AdSDK, then sets the per-network app ids from group config.
 * ensureAdSdkIsValid calls it lazily whenever adSdkIsValid finds no application or no user
 * property in the SDK.
 */
package com.velvidex.b.base.ad

import android.content.Context
import android.os.Build
import com.coohua.adsdkgroup.AdSDK
import com.coohua.adsdkgroup.helper.Api
import com.coohua.adsdkgroup.hit.UserProperty
import com.coohua.adsdkgroup.mid.MidHitService
import com.coohua.adsdkgroup.mid.MidService
import com.velvidex.b.base.ad.base.g5.type.GeneralImgDrawAd
import com.velvidex.b.base.ad.base.g5.type.GeneralImgNativeAd
import com.velvidex.b.base.ad.base.g5.type.GeneralImgTempAd
import com.velvidex.b.base.ad.base.g5.type.IAdDelegate
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.utlis.ChannelUtils
import com.velvidex.base.library.tool.MToast
import com.velvidex.base.library.tool.MWebView
import com.velvidex.base.library.tool.log.MLog
import com.velvidex.base.library.tool.stat.MStatNew
import java.util.concurrent.atomic.AtomicBoolean

object AdManager {

    /**
     * The flag is set before any init work, so it stays true even if the init block throws, and
     * later calls return early.
     */
    private val isInited = AtomicBoolean(false)

    /**
     *  @param adType : 广告样式类型
     */
    private fun dispatch(adType: Int, isNativeAd: Boolean = false): IAdDelegate? {
        // Each call builds a new delegate instance, so callers never share one. Unmatched types
        // give null, which getDelegate reports.
        return when (adType) {
            1 -> GeneralImgNativeAd()
            2 -> GeneralImgDrawAd()
            3 -> GeneralImgTempAd()
            else -> null
        }
    }

    fun adSdkIsValid(): Boolean {
        val application: Context? = AdSDK.instance().application
        val userProperty: UserProperty? = AdSDK.instance().userProperty
        return application != null && userProperty != null
    }

    /**
     * 广点通、快手、穿山甲，初始化
     */
    fun ensureAdSdkIsValid() {
        if (!adSdkIsValid()) {
            initAdSdk()
        }
    }

    /**
     * 广点通、快手、穿山甲，初始化
     */
    fun initAdSdk() {
        if (isInited.get()) return
        isInited.set(true)
        try {
            // Records the open time before any SDK call, so it is stored even if a later step
            // throws.
            SplashHotActivity.recordOpenAppTime()
            // 初始化埋点
            MidService.getInstance().init(
                AppCache.User.userId,
                BaseApp.appInfo.channel(),
                AppCache.User.accesskey,
                BaseApp.appInfo.appVersion(),
                Build.VERSION.SDK_INT.toString(),
                BaseApp.appInfo.appId().toInt(),
                BaseApp.appInfo.oaid(),
                BaseApp.appInfo.androidId(),
                Build.BRAND,
                MWebView.ua(),
                BaseApp.appInfo.product(),
                BaseApp.instance
            )

            // appId().toInt() throws on a non-numeric id. That exception lands in the catch below
            // and leaves the remaining setters unrun.
            AdSDK.instance().init(
                BaseApp.instance,
                BaseApp.instance,
                AppCache.User.accesskey,
                BaseApp.appInfo.appId().toInt(),
                BaseApp.appInfo.appName(),
                BaseApp.appInfo.isLockTwo(),
                true
            )
            MLog.d("初始化广点通广告：" + AppCache.Group.data.adIds.gdtAppId)
            AdSDK.instance().setGdtAppId(AppCache.Group.data.adIds.gdtAppId)
            MLog.d("初始化快手广告：" + AppCache.Group.data.adIds.ksAppId)
            AdSDK.instance().setKsAppId(AppCache.Group.data.adIds.ksAppId)
            MLog.d("初始化头条广告：" + AppCache.Group.data.adIds.ttAppId)
            // 需要展示广告时，才开启穿山甲广告
            if (isShowAd()) {
                // The tt id is set only when isShowAd() is true, while the gdt and ks ids are
                // always set.
                AdSDK.instance().setTtAppId(AppCache.Group.data.adIds.ttAppId, null)
            }

            AdSDK.instance().setEnableLog(MLog.isLogEnable())
            Api.userNewHost = true
            // A null userId becomes 0, and the locked-by-api flag is true when either lock is set.
            AdSDK.instance().upDateUserProperty(
                UserProperty.Builder()
                .setAppid(BaseApp.appInfo.appId().toInt())
                .setOaid(BaseApp.appInfo.oaid())
                .setIsColdBoot(true)
                .setUserid(AppCache.User.userId?.toLong() ?: 0)
                .setActiveChannel(BaseApp.appInfo.channel())
                .setAnonymous(!AppCache.User.isLogin())
                .setFilterRegion(false)
                .setVestPackge(BaseApp.appInfo.applicationId())
                .setProduct(BaseApp.appInfo.product())
                .setLockedByApi(AppCache.Lock.lockOne || AppCache.Lock.lockTwo)
                .setIsLc(AppCache.Lock.isLock()).build())

            MidHitService.hitLoading(BaseApp.appInfo.product(), "AdManager-initAdSdk")
        } catch (e: Exception) {
            // Failures are printed, logged and reported through MStatNew instead of being
            // rethrown, so the caller carries on.
            e.printStackTrace()
            MLog.e("广告初始化失败 Exception：$e")
            MStatNew.hitOtherError("广告初始化失败 Exception：$e")
        }
    }

    /**
     * 是否展示广告
     */
    fun isShowAd(): Boolean {
        // Reads as (OPPO or vivo market and lockOne) or not lockOne. So it is true whenever
        // lockOne is off, and with lockOne on it is true only on those two markets.
        return (ChannelUtils.isMarketOppo() || ChannelUtils.isMarketViVo()) && AppCache.Lock.lockOne || !AppCache.Lock.lockOne
    }

    @JvmOverloads
    fun getDelegate(adType: Int, isNativeAd: Boolean = false): IAdDelegate? {
        val delegate = dispatch(adType, isNativeAd)
        // An unknown type shows a toast and writes a log line, then still returns null, so callers
        // must check for it.
        if (delegate == null) {
            MToast.show("配置错误!")
            MLog.d("广告配置错误，adType 匹配不上！！！")
        }
        return delegate
    }
}
