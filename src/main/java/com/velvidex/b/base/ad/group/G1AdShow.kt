package com.velvidex.b.base.ad.group

/**
 * The G1 group: adds nothing, so every method is AdShowBase's.
 */
internal class G1AdShow : AdShowBase()
