package com.velvidex.b.base.ad.base.g5.base

/**
 * The "toast" JSON of callNativeVideo: the tips shown while the video ad shows, e.g.
 * `{"list":[{"content":"看完视频领取奖励","time":0},{"content":"马上就好","time":10}]}`.
 * Each tip is shown [Tip.time] seconds after the ad shows, as long as the ad still shows.
 */
class TipList {
    var list: List<Tip>? = null

    class Tip {
        var content: String? = null

        /** 广告展示后第几秒显示 */
        var time: Int = 0
    }
}
