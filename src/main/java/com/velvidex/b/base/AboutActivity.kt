/*
 * Shows the app name and version from BaseApp.appInfo, with a back label that finishes the page;
 * other screens open it through start.
 */
package com.velvidex.b.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.velvidex.base.business.base.BaseApp

/** 关于: the app's name and version. */
class AboutActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.game_activity_about)
        findViewById<TextView>(R.id.tv_about_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_about_name).text = BaseApp.appInfo.appName()
        // The version is formatted into the game_about_version string, so that string must take
        // one argument.
        findViewById<TextView>(R.id.tv_about_version).text =
            getString(R.string.game_about_version, BaseApp.appInfo.appVersion())
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AboutActivity::class.java))
        }
    }
}
