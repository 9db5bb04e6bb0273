/*
 * Fills a vertical LinearLayout as a bank account card from the JSONObject `a`, with byCard
 * choosing card-number mode or IBAN mode. It paints a rounded gradient background and adds a
 * header row built by BankRowHeader. It then adds the large number styled by BankNumberText, the
 * holder line, an optional account number, and a full-width copy button. The `soft` colour is
 * passed down for all secondary text.
 */
package com.calnetec.app.screens

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.row
import com.calnetec.app.ui.text
import org.json.JSONObject

/** کارتِ حسابِ بانکی: سرِ کارت، شماره، نامِ دارنده و دکمهٔ کپی. */
internal class BankCardBox(
    private val c: Context, private val byCard: Boolean, private val a: JSONObject, private val soft: Int,
) : (LinearLayout) -> Unit {
    override fun invoke(col: LinearLayout) {
        col.background = GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(Color.parseColor("#1B3160"), Color.parseColor("#0F1D3C"), Color.parseColor("#0A1328")),
        ).apply {
            cornerRadius = Kit.dp(c, 22).toFloat()
            setStroke(Kit.dp(c, 1), Color.argb(36, 255, 255, 255))
        }
        col.setPadding(Kit.dp(c, 16), Kit.dp(c, 14), Kit.dp(c, 16), Kit.dp(c, 14))
        col.row(8, BankRowHeader(a, soft, c))

        // The number shown is the formatted field, "Card" in card mode and "IBAN" otherwise, while
        // the copy button below prefers the raw variant.
        val pretty = str(a, if (byCard) "Card" else "IBAN")
        val num = col.text(pretty, if (byCard) 22f else 15f, Color.parseColor("#F1F5FB"), true,
            build = BankNumberText(byCard, c, a))
        Kit.fit(num, 11f)
        col.text("به نام «" + str(a, "Holder") + "»", 12f, soft, build = BankLabelAlignment)
        if (!byCard && str(a, "AccountNo").isNotEmpty())  // در حالتِ شبا، شمارهٔ حساب هم اگر باشد
            col.text("شماره حساب " + ltr(str(a, "AccountNo")), 12f, soft, build = BankAccountSelectable)
        // The copy button is a clickable TextView at least 44 dp high, spanning the card width
        // with a 12 dp top margin.
        col.addView(TextView(c).apply {
            text = if (byCard) "کپی شماره کارت" else "کپی شبا"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f)
            typeface = Kit.bold; setTextColor(Color.parseColor("#0F1B33")); gravity = Gravity.CENTER
            includeFontPadding = false
            background = Kit.tint(c, Color.parseColor("#F1F5FB"), Color.WHITE, 14f, true)
            minHeight = Kit.dp(c, 44); isClickable = true; isFocusable = true
            // Copies CardRaw or IBANRaw, and falls back to the formatted Card or IBAN value when
            // that raw field is empty, so the button still copies something.
            setOnClickListener { v ->
                val raw = str(a, if (byCard) "CardRaw" else "IBANRaw")
                Kit.copy(c, raw.ifEmpty { str(a, if (byCard) "Card" else "IBAN") },
                    if (byCard) "شماره کارت کپی شد" else "شبا کپی شد")
            }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = Kit.dp(c, 12) })
    }
}
