/*
 * Builds callback payloads and sends them to JS through the GameHandler singleton. G1710 calls a
 * named JS function with params that hold a result value, and for videos also an ecpm value. G5
 * always calls the fixed JS function nativeCallbackJs with a Gson-serialized JsCallbackData, so
 * the event name travels inside the payload. Sends made before GameHandler.init are dropped.
 */
package com.velvidex.b.base.js.call

import android.view.ViewGroup

import com.velvidex.b.base.MParams
import com.velvidex.b.base.js.JSConstant.G5.GAME_RELOAD
import com.velvidex.b.base.js.JSConstant.ResultCallBack
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.b.base.tool.GsonHelper
import com.velvidex.base.library.tool.log.MLog

import kotlin.jvm.JvmStatic

object NativeCallJs {
    private const val TAG = "JS_NativeCallJs"

    object G1710 {
        @JvmStatic
        fun callSuccess(function: String) {
            // Any exception is logged and swallowed, so the caller never learns that the call
            // failed. For example, callSuccess("copyTextCallBack") sends RESULT mapped to SUCCESS
            // to that JS function.
            try {
                val params = MParams.with().put(
                    ResultCallBack.RESULT,
                    ResultCallBack.SUCCESS
                ).params
                callJsFunction(function, params.toString())
            } catch (e: Exception) {
                MLog.e(TAG, "callSuccess Exception:$e")
            }
        }

        @JvmStatic
        fun callSkip(function: String) {
            try {
                val params = MParams.with().put(
                    ResultCallBack.RESULT,
                    ResultCallBack.SKIP
                ).params
                callJsFunction(function, params.toString())
            } catch (e: Exception) {
                MLog.e(TAG, "callSkip Exception:$e")
            }
        }

        @JvmStatic
        fun callError(function: String) {
            try {
                val params = MParams.with().put(
                    ResultCallBack.RESULT,
                    ResultCallBack.ERROR
                ).params
                callJsFunction(function, params.toString())
            } catch (e: Exception) {
                MLog.e(TAG, "callError Exception:$e")
            }
        }

        @JvmStatic
        fun callVideoSuccess(function: String, ecpm: Int) {
            try {
                // This is the same as callSuccess, except that the ECPM key is also added with the
                // given integer.
                val params = MParams.with().put(
                    ResultCallBack.RESULT,
                    ResultCallBack.SUCCESS
                ).put(ResultCallBack.ECPM, ecpm).params
                callJsFunction(function, params.toString())
            } catch (e: Exception) {
                MLog.e(TAG, "callVideoSuccess Exception:$e")
            }
        }

        /**
         * This method has no try block, so unlike the four wrappers above, it lets exceptions
         * reach a direct caller.
         */
        fun callJsFunction(function: String, value: String) {
            MLog.d(TAG, "callJsFunction $function:$value")
            GameHandler.instance.nativeCallJsFunction(function, value)
        }
    }

    fun hideStartLoadingView() {
        GameHandler.instance.hideStartLoadingView()
    }

    object G5 {
        /**
         * func starts as a copy of function, so the serialized payload carries the event name in
         * both fields.
         */
        data class JsCallbackData(var params: Any?, var function: String? = "") {
            var func: String? = function
        }


        /**
         * 给js回调事件
         * @param params 回调数据
         * @param function 事件名称
         */
        fun callback(params: Any, function: String? = "") {
            // function defaults to an empty string, and a null passed here is kept as null in the
            // data object.
            callJsFunction(GsonHelper.toJson(JsCallbackData(params, function)))
        }

        fun callGameReload() {
            // params is an empty string here, and the event name is GAME_RELOAD.
            callJsFunction(GsonHelper.toJson(JsCallbackData("", GAME_RELOAD)))
        }

        fun callJsFunction(json: String) {
            // Every G5 event goes to this one JS function name, and the JS side tells events apart
            // by the function and func fields.
            GameHandler.instance.nativeCallJsFunction("nativeCallbackJs", json)
        }

        /**
         * Null until GameHandler.init has stored a bridge.
         */
        val frameLayout: ViewGroup?
            get() = GameHandler.instance.container
    }
}
