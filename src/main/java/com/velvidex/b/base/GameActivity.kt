/*
 * Hosts the game page in a WebView and bridges it both ways: GameHandler gets this activity as
 * IBridge to send calls into the page, and the page calls native code through the G1710 and G5
 * script objects. G1710 calls are matched by name, using reflection, to a method of
 * JsCallNative.G1710 or JsCallNative that takes nothing or one String, and then run on the UI
 * thread. G5 calls go straight to JsCallNative.G5 on whatever thread the WebView calls them on.
 */
package com.velvidex.b.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import com.velvidex.b.base.js.JSConstant
import com.velvidex.b.base.js.base.GameHandler
import com.velvidex.b.base.js.base.IBridge
import com.velvidex.b.base.js.call.JsCallNative
import com.velvidex.base.library.tool.log.MLog
import org.json.JSONObject

/**
 * The game page: a WebView with the game (assets/game/index.html), bridged both ways through
 * GameHandler (native -> page) and the two script interfaces "G1710" and "G5" (page -> native).
 */
class GameActivity : Activity(), IBridge {

    private lateinit var webView: WebView

    /**
     * Reads the lateinit webView, so it throws if asked before onCreate; after that it is the
     * FrameLayout built there.
     */
    override val container: ViewGroup?
        get() = webView.parent as? ViewGroup

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        setContentView(FrameLayout(this).apply { addView(webView) })
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(G1710Bridge(), "G1710")
        webView.addJavascriptInterface(G5Bridge(), "G5")
        webView.loadUrl(GAME_URL)
        GameHandler.instance.init(this, this)
    }

    override fun nativeCallJsFunction(function: String, json: String) {
        // JSONObject.quote turns json into a JavaScript string literal, so quotes inside it can't
        // end the call early; e.g. function f with {"a":1} gives the prefix plus f("{\"a\":1}").
        val script = JSConstant.COCOS_NATIVE + function + "(" + JSONObject.quote(json) + ")"
        // evaluateJavascript must run on the UI thread, and the WebView is destroyed with the
        // activity, hence the post and the check.
        runOnUiThread { if (!isDestroyed) webView.evaluateJavascript(script, null) }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }

    /**
     * `G1710.call("openWebView", json)`: runs on the UI thread the method of that name of
     * JsCallNative.G1710 (or of JsCallNative itself, e.g. deviceVibrate) that takes no argument or
     * the JSON text.
     */
    private inner class G1710Bridge {
        @JavascriptInterface
        fun call(name: String?, json: String?) {
            // G1710 is searched before JsCallNative, so when both have a method of that name, the
            // G1710 one runs.
            val target = listOf(JsCallNative.G1710, JsCallNative).firstNotNullOfOrNull { obj ->
                obj::class.java.methods.firstOrNull { m ->
                    m.name == name && m.parameterCount <= 1 && m.parameterTypes.all { it == String::class.java }
                }?.let { obj to it }
            }
            if (target == null) {
                MLog.e(TAG, "G1710 无此方法：$name")
                return
            }
            val (obj, method) = target
            runOnUiThread {
                try {
                    if (method.parameterCount == 0) method.invoke(obj) else method.invoke(obj, json ?: "")
                } catch (e: Exception) {
                    // A failure thrown inside the invoked method arrives wrapped, so the log shows
                    // its cause when there is one.
                    MLog.e(TAG, "G1710.$name 异常：${e.cause ?: e}")
                }
            }
        }
    }

    private inner class G5Bridge {
        @JavascriptInterface
        fun callNative(function: String?, params: String?): String = JsCallNative.G5.callNative(function, params)

        @JavascriptInterface
        fun callNativeWithCallbackAsync(function: String?, params: String?) {
            try {
                JsCallNative.G5.callNativeWithCallbackAsync(function, params)
            } catch (e: Exception) {
                MLog.e(TAG, "G5.$function 参数异常：$e")
            }
        }
    }

    companion object {
        private const val TAG = "GameActivity"
        const val GAME_URL = "file:///android_asset/game/index.html"

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, GameActivity::class.java))
        }
    }
}
