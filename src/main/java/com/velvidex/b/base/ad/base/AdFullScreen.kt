package com.velvidex.b.base.ad.base

import android.app.Activity
import com.velvidex.b.base.ad.interfaces.IRewardVideo
import com.velvidex.base.business.cache.AppCache

/**
 * The full-screen video (全屏视频) at AppCache's fullVideo position. See VideoAdBuilder for the
 * callbacks; a skip with no skip call set is reported as the close (videoComplete).
 */
class AdFullScreen private constructor(
    activity: Activity, posName: String, type: Int, rewardVideo: IRewardVideo, pos: Int,
    showLoading: Boolean
) : VideoAdBuilder(activity, posName, type, rewardVideo, pos, showLoading, AppCache.Group.data.adIds.fullVideo) {

    companion object {
        fun with(
            activity: Activity,
            posName: String,
            type: Int,
            rewardVideo: IRewardVideo,
            pos: Int,
            showLoading: Boolean = false
        ): VideoAdBuilder = AdFullScreen(activity, posName, type, rewardVideo, pos, showLoading)
    }
}
