/*
 * Implemented per app and read through BaseApp.adInfo; AppCache.GroupData.adIds copies its ids
 * into an AdIds.
 */
package com.velvidex.base.business.info

/**
 * 广告配置：各广告平台的应用 id 与广告位 id，以及热启动开屏的判断。
 */
interface IAdInfo {
    fun ttAppId(): String
    fun gdtAppId(): String
    fun ksAppId(): String

    /**
     * Placement ids are Int, while the three platform app ids are String.
     */
    fun adPosRewardVideo(): Int
    fun adPosFullscreen(): Int
    fun adPosSplash(): Int
    fun adPosBanner(): Int
    fun adPosInsertScreen(): Int
    fun adPosStaticImage(): Int
    fun adPosFixedPosition(): Int

    /** App 从后台回到前台时调用，决定是否展示热启动开屏 */
    fun showSplashHotActivityAd(appInBackgroundDuration: Long)
}
