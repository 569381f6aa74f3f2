package com.velvidex.b.base.ad.interfaces

/**
 * What a video ad (AdVideo, AdFullScreen) reports when the user has watched it to the end.
 */
abstract class IRewardVideo {

    /**
     * The ad was watched to the end (and not too fast, see VideoAdBuilder): [ecpm] of this show,
     * its ad id, the SDK version and the show's own id [hid].
     */
    abstract fun videoComplete(ecpm: Int, adid: Int, sdkVersion: String, hid: String)
}
