/*
 * Hosts a WebView opened through start() with a URL and a hideNavBar extra. onCreate wires the nav
 * bar, enables JavaScript and DOM storage, copies each page title into the title view and loads
 * the URL. Back, from the nav button or the system, walks the WebView history before leaving, and
 * onDestroy destroys the WebView.
 */
package com.velvidex.base.business.browser

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.velvidex.base.R
import com.velvidex.base.business.base.BaseActivity
import com.velvidex.base.library.tool.log.MLog

/**
 * 网页页面：顶部导航栏（返回 + 网页标题），hideNavBar 时不显示导航栏。
 */
class BrowserActivity : BaseActivity() {

    companion object {
        private const val TAG = "BrowserActivity"
        private const val EXTRA_URL = "url"
        private const val EXTRA_HIDE_NAV_BAR = "hideNavBar"

        /**
         * JvmOverloads gives Java callers a two-argument start; a null activity returns without
         * opening anything.
         */
        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity?, url: String, hideNavBar: Boolean = false) {
            if (activity == null) return
            MLog.d(TAG, "打开网页：$url")
            activity.startActivity(
                Intent(activity, BrowserActivity::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_HIDE_NAV_BAR, hideNavBar)
            )
        }
    }

    private lateinit var webView: WebView

    /**
     * Read from the intent on every access rather than cached; it defaults to false when the extra
     * is missing.
     */
    private val hideNavBar get() = intent.getBooleanExtra(EXTRA_HIDE_NAV_BAR, false)

    override fun setLayoutId() = R.layout.browser_activity

    /**
     * Called from BaseActivity.onCreate after setContentView, so the nav bar can already be found;
     * with hideNavBar set, no toolbar gets status-bar padding.
     */
    override fun setImmersionToolbar(): Toolbar? =
        if (hideNavBar) null else findViewById(R.id.browser_nav_bar)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! operators make a layout that lacks any of these ids fail at once with a
        // NullPointerException.
        val title = findViewById<TextView>(R.id.browser_title)!!
        findViewById<View>(R.id.browser_nav_bar)!!.visibility = if (hideNavBar) View.GONE else View.VISIBLE
        findViewById<View>(R.id.browser_back)!!.setOnClickListener { goBack() }

        webView = findViewById(R.id.browser_web_view)!!
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // 页面内的跳转留在本页
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, pageTitle: String?) {
                title.text = pageTitle.orEmpty()
            }
        }
        // A missing url extra loads the empty string.
        webView.loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
    }

    /** 网页能后退则后退，否则关闭页面 */
    private fun goBack() {
        if (webView.canGoBack()) webView.goBack() else finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
