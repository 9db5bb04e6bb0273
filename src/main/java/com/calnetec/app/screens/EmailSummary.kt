/*
 * Adds two key-value rows to box: the address as given, and the time read from e's Since field,
 * passed with ltr = false.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.time
import com.calnetec.app.ui.kv
import org.json.JSONObject

class EmailSummary(private val address: String, private val e: JSONObject) : (LinearLayout) -> Unit {
    override fun invoke(box: LinearLayout) {
        box.kv("ایمیل شما", address)
        box.kv("تأیید شده", time(e, "Since"), ltr = false)
    }
}
