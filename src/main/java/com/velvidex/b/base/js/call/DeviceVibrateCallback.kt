package com.velvidex.b.base.js.call

import com.velvidex.base.library.tool.log.MLog

/** Logs how the vibration that [json] asked for went. */
class DeviceVibrateCallback(private val json: String) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        MLog.d("JS_DeviceVibrate", "震动${if (success) "成功" else "失败"}：$json")
    }
}
