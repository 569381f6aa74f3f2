// Plain stand-in for the ad SDK (com.coohua.adsdkgroup), an ad service that is not rebuilt here.
package com.coohua.adsdkgroup.utils

import android.content.res.Resources
import android.view.View

object Ui {
    fun px2dip(px: Int): Int = (px / Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }
}
