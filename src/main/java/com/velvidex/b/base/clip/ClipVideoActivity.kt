/*
 * Runs a timed progress bar from 0 to 100 on the main thread: a Runnable adds 5 every 100 ms and
 * reposts itself until it reaches 100, then shows the done text.
 */
package com.velvidex.b.base.clip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ProgressBar
import android.widget.TextView
import com.velvidex.b.base.R

/** The "fake download" page of clip builds: a progress that runs up to 100%. */
class ClipVideoActivity : Activity() {

    private val handler = Handler(Looper.getMainLooper())
    private var progress = 0

    private val step = object : Runnable {
        override fun run() {
            // minOf caps the value at 100; from 0 that takes 20 steps, about two seconds.
            progress = minOf(100, progress + 5)
            findViewById<ProgressBar>(R.id.pb_clip).progress = progress
            findViewById<TextView>(R.id.tv_clip_progress).text =
                if (progress < 100) getString(R.string.game_clip_downloading, progress)
                else getString(R.string.game_clip_done)
            if (progress < 100) handler.postDelayed(this, 100)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.game_activity_clip_video)
        findViewById<TextView>(R.id.tv_clip_back).setOnClickListener { finish() }
        // Posted rather than called, so the first step runs after onCreate returns and shows 5%.
        handler.post(step)
    }

    override fun onDestroy() {
        // Removes the pending step so it can't touch the views of a destroyed activity.
        handler.removeCallbacks(step)
        super.onDestroy()
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ClipVideoActivity::class.java))
        }
    }
}
