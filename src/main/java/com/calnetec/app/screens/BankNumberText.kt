/*
 * Styles the number TextView that BankCardBox creates. It forces LTR direction with left gravity
 * and gives card numbers wider letter spacing than IBANs. It also makes the text selectable and
 * sets a spoken description.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import org.json.JSONObject

/** اعدادِ LTR کنار متنِ RTL بی‌استثنا پاراگرافِ LTR باشند تا نظمِ رقم‌ها به‌هم نریزد. */
internal class BankNumberText(
    private val byCard: Boolean, private val c: Context, private val a: JSONObject,
) : (TextView) -> Unit {
    override fun invoke(v: TextView) {
        v.textDirection = View.TEXT_DIRECTION_LTR; v.gravity = Gravity.LEFT
        v.letterSpacing = if (byCard) 0.05f else 0.01f
        v.setPadding(0, Kit.dp(c, 12), 0, Kit.dp(c, 2))
        v.setTextIsSelectable(true)
        // The description is the Persian label followed by the formatted Card or IBAN value from
        // `a`, chosen by byCard.
        v.contentDescription = (if (byCard) "شماره کارت " else "شبا ") + byCard
            .let { str(a, if (it) "Card" else "IBAN") }
    }
}
