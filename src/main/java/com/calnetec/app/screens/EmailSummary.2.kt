package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.time
import com.calnetec.app.ui.kv
import org.json.JSONObject

internal class EmailSummary(private val address: String, private val e: JSONObject) : (LinearLayout) -> Unit {
  /**
   * The second row shows e's "Since" field as a time. It is the last row, so it has no divider.
   */
  override fun invoke(summary: LinearLayout) { summary.kv("ایمیل شما", address); summary.kv("تأیید شده", time(e, "Since"), divider = false) }
}
