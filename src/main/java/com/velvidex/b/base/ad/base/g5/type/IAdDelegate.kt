package com.velvidex.b.base.ad.base.g5.type

/**
 * An ad style, chosen by AdManager.getDelegate(adType): 1 native image, 2 draw, 3 template.
 */
interface IAdDelegate
