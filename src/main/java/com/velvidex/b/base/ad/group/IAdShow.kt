package com.velvidex.b.base.ad.group

/**
 * The ad calls of the page (JsCallNative.G1710), each with the page's JSON; one implementation
 * per group.
 */
interface IAdShow {
    fun showFullScreenAds(json: String)

    fun showScreenAds(json: String)

    fun showVideoAD(json: String)
}
