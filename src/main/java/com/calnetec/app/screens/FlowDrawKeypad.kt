/*
 * Applies one keypad key to the typed amount kept in the draft map under typed, then repaints the
 * amount view. Keys it does not recognise leave the text unchanged.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.AmountView
import com.calnetec.app.ui.Look
import org.json.JSONObject
import java.util.HashMap

/** ورودی صفحه‌کلید مقدار: رقم، ممیز، حذف و پاک کردن. */
private class FlowDrawKeypad(private val draft: HashMap<String, String>, private val decimals: Int, private val amount: AmountView, private val code: String, private val look: Look, private val priced: Boolean, private val pick: JSONObject) : (String) -> Unit {
    override fun invoke(k: String) {
        val cur = draft["typed"] ?: ""
        val next = when {
            k == "del" -> cur.dropLast(1)
            k == "clear" -> ""
            // A second dot is ignored, and a dot on empty input gives "0.".
            k == "." -> if (cur.contains('.')) cur else (cur.ifEmpty { "0" }) + "."
            k.length == 1 && k[0] in '0'..'9' -> {
                val dot = cur.indexOf('.')
                when {
                    // A lone leading zero is replaced, so 0 then 5 gives 5, not 05, and 0 then 0
                    // stays 0.
                    cur == "0" -> if (k == "0") cur else k
                    // Caps input at 14 characters and decimals fraction digits. With 2 decimals,
                    // 1.2 becomes 1.25 but 1.25 stays 1.25.
                    cur.length < 14 && (dot < 0 || cur.length - dot <= decimals) -> cur + k
                    else -> cur
                }
            }
            else -> cur
        }
        draft["typed"] = next
        paint(draft, amount, code, look, priced, pick)
    }
}
