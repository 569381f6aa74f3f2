/*
 * Two device helpers. copy puts a plain-text clip on the system clipboard, and vibratePhone plays
 * a one-shot waveform and reports through its callback whether it started.
 */
package com.velvidex.base.library.tool

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.library.tool.log.MLog

object MTool {

    /** 复制到剪贴板（label "text"）；null 不复制。 */
    fun copy(text: String?) {
        if (text == null) return
        val clipboard = BaseApp.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /**
     * 按波形震动一次（不重复）：durations 为各段时长 ms，amplitudes 为各段强度（0..255）。
     * 开始震动后 callback(true)；没有震动器或参数不合法时 callback(false)。
     */
    fun vibratePhone(activity: Activity, durations: LongArray, amplitudes: IntArray, callback: ((Boolean) -> Unit)?) {
        val ok = try {
            // From API 31 the vibrator comes from VibratorManager; older releases look up
            // VIBRATOR_SERVICE.
            val vibrator: Vibrator? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                activity.getSystemService(VibratorManager::class.java)?.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
            if (vibrator == null || !vibrator.hasVibrator()) {
                MLog.e("MTool", "设备没有震动器")
                false
            } else {
                // Repeat index -1 plays the waveform once. createWaveform throws when the arrays
                // differ in length or an amplitude is outside 0..255, and the catch turns that
                // into false.
                vibrator.vibrate(VibrationEffect.createWaveform(durations, amplitudes, -1))
                true
            }
        } catch (e: Exception) {
            MLog.e("MTool", "震动失败：$e")
            false
        }
        // Invoked once, on the calling thread, whatever the outcome.
        callback?.invoke(ok)
    }
}
