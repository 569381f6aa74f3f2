/*
 * Declares a two-call step contract plus a shared static check, isEnterA, that any implementer can
 * call.
 */
package com.velvidex.base.business.enter.base

import com.velvidex.base.business.base.screenrecord.ScreenRecordConfront
import com.velvidex.base.business.cache.AppCache
import com.velvidex.base.business.utlis.FlavorUtils

interface IStep {

    fun doStep()

    fun doNextStep()

    companion object {

        fun isEnterA(): Boolean {
            // Returns true only on non-Oppo market flavors when either lock flag or a recorded
            // forced exit is set; every other flavor gets false.
            if (FlavorUtils.isMarketAppNonOppo()) {
                if (AppCache.Lock.lockOne || AppCache.Lock.lockTwo || ScreenRecordConfront.hasForceExitApp()) {
                    return true
                }
            }
            return false
        }
    }
}
