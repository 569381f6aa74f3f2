package com.velvidex.b.base.ad

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velvidex.b.base.R
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.HSpannable
import com.velvidex.base.library.tool.MToast

/**
 * The toast that tells the reward (withdraw) progress while a video ad shows.
 */
class HToastView(context: Context) : LinearLayout(context) {

    init {
        inflate(context, R.layout.ad_award_toast, this)
    }

    /**
     * [status] is the page's withdraw status: 1 still collecting ([need] more videos to go),
     * 2 this video completes it; any other status shows the plain reward text.
     */
    fun setProgress(status: Int, need: Int) {
        val content = findViewById<TextView>(R.id.ad_award_content) ?: return
        content.text = when {
            status == 1 && need > 0 -> {
                val number = need.toString()
                val text = context.getString(R.string.ad_award_need, need)
                val start = text.indexOf(number)
                HSpannable.with(text)
                    .color(ContextCompat.getColor(context, R.color.ad_award_number), start, start + number.length)
                    .toSpannable()
            }
            status == 1 || status == 2 -> context.getString(R.string.ad_award_ready)
            else -> context.getString(R.string.ad_award_default)
        }
    }

    companion object {
        /** Shows the progress toast (see [setProgress]). */
        fun awardEarn(status: Int, need: Int) {
            MToast.showView(HToastView(BaseApp.instance).apply { setProgress(status, need) })
        }
    }
}
