/*
 * Adds one list row per withdrawal to a card. Each row's subtitle is built line by line from the
 * JSON: a masked account line, the time, then an optional bank reference, an optional note and an
 * optional waiting notice. The title falls back to a generic account label when no bank name is
 * given, and each row's click goes through WalletOutClick.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.Fa
import com.calnetec.app.core.flag
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.listRow
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.markOf
import com.calnetec.app.ui.toneOf
import org.json.JSONObject

internal class WalletOutCard(
    private val outs: List<JSONObject>,
    private val screen: Screen,
) : (LinearLayout) -> Unit {

    override fun invoke(card: LinearLayout) {
        outs.forEach { w ->
                        val sub = buildString {
                            append("شبا ")
                            // Only the last four IBAN digits are shown.
                            append("****${Fa.digits(w.str("IBAN")).takeLast(4)}".ltr())
                            append("\n${w.time("At")}")
                            // An empty BankRef, an empty Note or a false Waiting flag each drop
                            // their line, so the subtitle can be as short as two lines.
                            if (w.str("BankRef").isNotEmpty()) append("\nپیگیری بانک ${w.str("BankRef").ltr()}")
                            if (w.str("Note").isNotEmpty()) append("\n${w.str("Note")}")
                            if (w.flag("Waiting")) append("\nهمکاران ما مبلغ را از بانک به این شبا واریز می‌کنند.")
                        }
                        // An empty Bank string falls back to the generic account label in the
                        // title.
                        card.listRow(
                            title = "برداشت به ${w.str("Bank").ifEmpty { "حساب بانکی" }}",
                            sub = sub,
                            secondary = "${w.str("Toman")} تومان",
                            status = w.str("StatusText"),
                            tone = w.str("StatusClass").toneOf(),
                            mark = w.str("StatusClass").markOf(),
                            onClick = WalletOutClick(screen, w),
                        )
        }
    }
}
