/*
 * Supplies the ad SDK app ids and fixed ad position ids through IAdInfo. On return to the
 * foreground it also decides whether to open SplashHotActivity over the current top activity.
 */
package com.velvidex.app

import com.velvidex.b.base.ad.AdManager
import com.velvidex.b.base.ad.SplashHotActivity
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.info.IAdInfo
import com.velvidex.base.business.store.MStoreKey
import com.velvidex.base.library.tool.MStore

class AdInfoImpl : IAdInfo {

    override fun ttAppId(): String {
        return "YOUR_TT_APP_ID"
    }

    override fun gdtAppId(): String {
        return "YOUR_GDT_APP_ID"
    }

    override fun ksAppId(): String {
        return "YOUR_KS_APP_ID"
    }

    override fun adPosRewardVideo(): Int {
        return 1005848// 激励视频
    }

    override fun adPosFullscreen(): Int {
        return 1005851 // 全屏视频
    }

    override fun adPosSplash(): Int {
        return 1005845// 开屏广告
    }

    override fun adPosBanner(): Int {
        return 1005850//横幅广告
    }

    override fun adPosInsertScreen(): Int {
        return 1005849// 插屏广告
    }

    override fun adPosStaticImage(): Int {
        return 1005846// 信息流-静态图片
    }

    override fun adPosFixedPosition(): Int {
        return 1005847// 信息流-固定位
    }

    override fun showSplashHotActivityAd(appInBackgroundDuration: Long) {
        val openAppTimes = MStore.getInt(MStoreKey.KEY_OPEN_APP_TIMES)
        // The threshold comes from group config. For example, with isShowAd() at 2, a stored open
        // count of 3 passes, while a count of 2 does not.
        val isShowAdFirstOpen = openAppTimes > AppCache.Group.data.isShowAd()

        val isShowSplashByHot = appInBackgroundDuration > AppCache.Group.data.hotTime
        // All four checks must hold. The last one reads AdManager state, so the hot splash stays
        // off until the SDK holds both an application and a user property.
        if (isShowAdFirstOpen && isShowSplashByHot && !BaseApp.appInfo.isLockTwo() && AdManager.adSdkIsValid()) {
            SplashHotActivity.start(BaseApp.topActivity)
        }
    }
}
