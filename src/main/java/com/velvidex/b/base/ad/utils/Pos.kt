package com.velvidex.b.base.ad.utils

/**
 * Report positions: where in the app an ad was asked for. Sent with every ad stat ("pos").
 */
object Pos {
    /** 全屏视频（showFullScreenAds、G10 的全屏视频） */
    const val FULLSCREEN_AD = 1

    /** 插屏广告（showScreenAds、全屏失败后的兜底插屏） */
    const val SCREEN_ADS = 2

    /** 激励视频（showVideoAD 的任务视频） */
    const val VIDEO_TASK_VIDEO_OTHER = 3
}
