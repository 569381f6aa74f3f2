package com.velvidex.b.base.ad.base.g5.type

/** 信息流图片广告（adType 1） */
class GeneralImgNativeAd : IAdDelegate
