/*
 * Appends labelled rows built from a payment-claim JSON object to a LinearLayout, in a fixed
 * order, by calling kv once per row. The status row's value color comes from the claim's
 * StatusClass tone.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.Fa
import com.calnetec.app.core.flag
import com.calnetec.app.core.str
import com.calnetec.app.core.time
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.kv
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.toneOf
import org.json.JSONObject

// Summary rows of the payment claim: status, amount, bank tracking number,
// source, destination and time of submission.
internal class OrderClaimSummary(
    private val claim: JSONObject,
    private val look: Look,
) : (LinearLayout) -> Unit {
    override fun invoke(summary: LinearLayout) {
        val status = claim.str("StatusText")
        val toneKind = claim.str("StatusClass").toneOf()
        // GOOD maps to green and BAD to red. Every other tone, including any unrecognised class,
        // falls back to ice.
        val tone = when (toneKind) {
            Tone.GOOD -> look.greenText
            Tone.BAD -> look.redText
            else -> look.ice
        }
        summary.kv("وضعیت", status, valueColor = tone, line = false)
        summary.kv("واریز شما",
            "${claim.str("Toman")} تومان · ${claim.str("KindLabel")}", line = false)
        // Unlike the other rows, the tracking row keeps kv's default line argument.
        summary.kv("شمارهٔ پیگیری بانک", claim.str("Tracking"))
        // When SourceIBAN is empty, the row shows the bank name and masked account instead of the
        // IBAN grouped by Fa.fours.
        summary.kv("از",
            if (claim.str("SourceIBAN").isEmpty()) "${claim.str("SourceBank")} ${claim.str("SourceMasked").ltr()}"
            else Fa.fours(claim.str("SourceIBAN")), line = false)
        summary.kv("به",
            "${claim.str("DestBank")} · ${claim.str("DestWhat")} ${("••••" + claim.str("DestTail")).ltr()}",
            line = false)
        // A true Late flag appends the after-deadline suffix to the claim time.
        summary.kv("زمان ثبت",
            claim.time("Claimed") +
                if (claim.flag("Late")) " · پس از پایان مهلت" else "", line = false)
    }
}
