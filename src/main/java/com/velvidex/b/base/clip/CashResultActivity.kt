/*
 * Shows a cash result from a JSON extra: a title, a total amount and one row per list item, each
 * amount followed by 元. JSON that is missing or can't be parsed becomes an empty object, so the
 * default title shows and no amount does.
 */
package com.velvidex.b.base.clip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.velvidex.b.base.R
import org.json.JSONObject

/**
 * The cash page of clip builds: shows what the page sent, e.g.
 * `{"title": "提现成功", "amount": "0.3", "list": [{"title": "新人红包", "amount": "0.3"}]}`.
 */
class CashResultActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.game_activity_cash_result)
        findViewById<TextView>(R.id.tv_cash_back).setOnClickListener { finish() }
        val json = runCatching { JSONObject(intent.getStringExtra(KEY_JSON) ?: "") }.getOrDefault(JSONObject())
        findViewById<TextView>(R.id.tv_cash_title).text = json.optString("title", getString(R.string.game_cash_title))
        findViewById<TextView>(R.id.tv_cash_amount).text = amount(json)
        val list = findViewById<LinearLayout>(R.id.ll_cash_list)
        // Without a list array the page stops here with only the title and amount; entries that
        // are not objects are skipped.
        val items = json.optJSONArray("list") ?: return
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i) ?: continue
            list.addView(TextView(this).apply {
                setPadding(0, 16, 0, 16)
                text = "${item.optString("title")}    ${amount(item)}"
            })
        }
    }

    /**
     * A missing or empty amount shows nothing; e.g. "0.3" becomes "0.3 元".
     */
    private fun amount(json: JSONObject) = json.optString("amount").let { if (it.isEmpty()) "" else "$it 元" }

    companion object {
        private const val KEY_JSON = "json"

        fun start(activity: Activity, json: String?) {
            activity.startActivity(Intent(activity, CashResultActivity::class.java).putExtra(KEY_JSON, json))
        }
    }
}
