package com.velvidex.b.base

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.velvidex.TestEnv
import com.velvidex.base.business.base.BaseApp
import com.velvidex.base.business.info.IAppInfo
import org.json.JSONArray
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The game page on top, as the page's script sees it (shared by the game and ad tests). */
abstract class GameTestBase {
    lateinit var game: GameActivity

    @Before
    fun openGame() {
        TestEnv.setUp()
        game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
    }

    /** Also runs the queue's idle handlers, as a real looper does (Robolectric: only after a message). */
    fun idle(seconds: Long = 0) {
        Handler(Looper.getMainLooper()).post {}
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    /** Idles until [done] (the server stand-in answers on another thread). */
    fun await(done: () -> Boolean) {
        repeat(250) { idle(); if (done()) return; Thread.sleep(20) }
        fail("timed out")
    }

    /** JSON written with ' for " */
    fun j(text: String) = text.replace('\'', '"')

    /** The game's WebView (shadow): what the page was given. */
    val web get() = shadowOf(game.container!!.getChildAt(0) as WebView)

    /** The JSON text that the last script handed to cc.NativeUtils.[function]. */
    fun page(function: String): String {
        val script = web.lastEvaluatedJavascript ?: ""
        val call = "cc.NativeUtils.$function("
        assertTrue(script, script.startsWith(call))
        return JSONArray("[" + script.removePrefix(call).removeSuffix(")") + "]").getString(0)
    }

    /** The latest activity started, then forgotten. */
    fun started(): Intent? = shadowOf(game).nextStartedActivity
    fun Intent.opens(cls: Class<*>) = component?.className == cls.name
    fun Intent.carries(value: Any?) = extras!!.keySet().any { extras!!.get(it) == value }
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun View.texts(): List<String> = when {
        visibility != View.VISIBLE -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** Runs [block] with appInfo answering [group] / [flavor]. */
    fun <T> asBuild(group: String = "g1", flavor: String = "toufang", block: () -> T): T {
        val real = BaseApp.appInfo
        BaseApp.appInfo = object : IAppInfo by real {
            override fun group() = group
            override fun flavor() = flavor
        }
        try { return block() } finally { BaseApp.appInfo = real }
    }
}
