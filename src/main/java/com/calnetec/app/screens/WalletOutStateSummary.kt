/*
 * Fills a layout with labelled rows read from a JSON record: the toman amount in strong text, the
 * destination IBAN and the recorded time, plus the bank name and bank reference only when those
 * strings are non-empty.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.kv
import org.json.JSONObject

internal class WalletOutStateSummary(
    private val w: JSONObject,
    private val c: Context,
) : Function1<LinearLayout, Unit> {
    override fun invoke(l: LinearLayout) {
        // The amount, bank and time rows pass ltr = false, while the IBAN and reference rows keep
        // the default.
        l.kv("مبلغ", w.str("Toman") + " تومان", strong = true, ltr = false)
        if (w.str("Bank").isNotEmpty()) l.kv("بانک", w.str("Bank"), ltr = false)
        l.kv("به شبا", w.str("IBAN"))
        if (w.str("BankRef").isNotEmpty()) l.kv(
            "شمارهٔ پیگیری بانک", w.str("BankRef")
        ).apply {
            // لمسِ شماره‌ی پیگیری آن را کپی می‌کند
            isClickable = true
            setOnClickListener { Kit.copy(c, w.str("BankRef"), "شمارهٔ پیگیری کپی شد") }
        }
        l.kv("ثبت", w.time("At"), ltr = false)
    }
}
