package com.velvidex.b.base.ad.base.g5.type

/** 模板广告（adType 3） */
class GeneralImgTempAd : IAdDelegate
