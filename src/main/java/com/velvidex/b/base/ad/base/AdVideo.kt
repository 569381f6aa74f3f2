package com.velvidex.b.base.ad.base

import android.app.Activity
import com.velvidex.b.base.ad.interfaces.IRewardVideo
import com.velvidex.base.business.cache.AppCache

/**
 * The reward video (激励视频): the ad at AppCache's rewardVideo position unless [posId] names
 * another. See VideoAdBuilder for the callbacks.
 */
class AdVideo private constructor(
    activity: Activity, posName: String, type: Int, rewardVideo: IRewardVideo, pos: Int,
    showLoading: Boolean, posId: Int
) : VideoAdBuilder(activity, posName, type, rewardVideo, pos, showLoading, posId) {

    companion object {
        fun with(
            activity: Activity,
            posName: String,
            type: Int,
            rewardVideo: IRewardVideo,
            pos: Int,
            showLoading: Boolean = false,
            posId: Int = AppCache.Group.data.adIds.rewardVideo
        ): VideoAdBuilder = AdVideo(activity, posName, type, rewardVideo, pos, showLoading, posId)
    }
}
