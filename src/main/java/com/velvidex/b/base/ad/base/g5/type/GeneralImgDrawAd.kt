package com.velvidex.b.base.ad.base.g5.type

/** Draw 广告（adType 2） */
class GeneralImgDrawAd : IAdDelegate
