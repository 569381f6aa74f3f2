/*
 * Whole-string checks of BaseApp.appInfo.group() that ignore case, so "G10" matches isG10 but not
 * isG1.
 */
package com.velvidex.base.business.utlis

import com.velvidex.base.business.base.BaseApp

object GroupUtils {

    fun group(): String = BaseApp.appInfo.group()

    fun isG1(): Boolean = group().equals("g1", ignoreCase = true)

    fun isG5(): Boolean = group().equals("g5", ignoreCase = true)

    fun isG7(): Boolean = group().equals("g7", ignoreCase = true)

    fun isG10(): Boolean = group().equals("g10", ignoreCase = true)
}
