/*
 * Wraps a SpannableString built once from the text, with null becoming empty. color calls add
 * foreground spans to it, and toSpannable returns that same object, not a copy.
 */
package com.velvidex.base.library.tool

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

/** 富文本：HSpannable.with(text).color(c, start, end).toSpannable()。 */
class HSpannable private constructor(text: String?) {

    companion object {
        fun with(text: String?): HSpannable = HSpannable(text)
    }

    private val spannable = SpannableString(text ?: "")

    /** 把 [start, end) 的字符设为 color；超出文本的部分忽略。 */
    fun color(color: Int, start: Int, end: Int): HSpannable {
        // Clamps both ends, then requires s < e. E.g. with length 5, color(c, 3, 9) colors 3..5
        // and color(c, 6, 8) adds nothing.
        val s = start.coerceIn(0, spannable.length)
        val e = end.coerceIn(0, spannable.length)
        if (s < e) spannable.setSpan(ForegroundColorSpan(color), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun toSpannable(): Spannable = spannable
}
