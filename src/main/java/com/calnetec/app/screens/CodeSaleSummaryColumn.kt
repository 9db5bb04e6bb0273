/*
 * Lists a sale's details as key-value rows: the coin with its last four characters, amount, unit
 * price, total and receipt time. A row is added only when its value is non-empty.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.kv
import com.calnetec.app.ui.ltr
import org.json.JSONObject

// The sale's details: coin, amount, unit price, total and time.
internal class CodeSaleSummaryColumn(
    private val name: String,
    private val detail: JSONObject,
    private val amount: String,
    private val coin: String,
    private val toman: String,
    private val status: String,
    private val look: Look,
    private val receipt: JSONObject?) : (LinearLayout) -> Unit {
  override fun invoke(summary: LinearLayout) {
    // When Last4 is present it is appended after an ellipsis inside ltr; for example, Last4 1234
    // gives the name, a space, then …1234.
    summary.kv("ارز",
        name + if (str(detail, "Last4").length > 0) " " + ltr("…" + str(detail, "Last4")) else "",
        ltr = false)
    // The amount row is skipped when amount is empty.
    if (amount.length > 0) summary.kv("مقدار", amount + " " + coin)
    if (str(detail, "Price").isNotEmpty())
        summary.kv("قیمت هر واحد", str(detail, "Price") + " تومان", ltr = false)
    // A known total is bold, and green only when the status is done. With no total, a placeholder
    // row appears unless the status is bad, in which case no total row is shown.
    if (toman.length > 0) {
      summary.kv("مبلغ", toman + " تومان", bold = true,
          color = if (status == "done") look.greenText else look.ink, ltr = false)
    } else if (status != "bad") {
      // No total yet: it is worked out on confirmation.
      summary.kv("مبلغ", "هنگام تأیید حساب می‌شود", ltr = false)
    }
    (receipt?.let { time(it, "At") } ?: "").takeIf { it.isNotEmpty() }?.let { summary.kv("ثبت", it, ltr = false) }
  }
}
