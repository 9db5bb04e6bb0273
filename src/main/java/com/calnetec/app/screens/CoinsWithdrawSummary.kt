/*
 * Fills the withdrawal summary with three lines. First comes the typed amount from the draft,
 * grouped and tagged with the asset code. Next is the network fee text, with a dash when it is
 * empty. Last is what reaches the destination. When a numeric fee is known, that amount comes from
 * Coins.withdrawArrives and shows in green. With no numeric fee, a right-to-left line says the
 * amount minus the fee.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.Fa
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.kv
import java.math.BigDecimal

class CoinsWithdrawSummary(
    private val code: String,
    private val feeText: String,
    private val fee: BigDecimal?,
    private val L: Look,
    private val draft: HashMap<String, String>,
) : Function1<LinearLayout, Unit>
{
    override fun invoke(summary: LinearLayout)
    {
        val typed = Coins.withdrawTyped(draft)
        kv(summary, "مقدار برداشت", "${Fa.group(typed)} $code",
            bold = true)
        // the fee reads left-to-right unless it holds Arabic-script letters
        kv(summary, "کارمزد شبکه", feeText.ifEmpty { "—" },
            ltr = feeText.any { it in '\u0600'..'\u06FF' }.not())
        if (fee != null)
        {
            val arrives = Coins.withdrawArrives(fee, draft)
            kv(summary, "به آدرس مقصد می‌رسد", "${arrives.ifEmpty { "—" }} $code",
                bold = true, valueColor = L.greenText)
        }
        else
        {
            kv(summary, "به آدرس مقصد می‌رسد", "مقدار منهای کارمزد",
                ltr = false)
        }
    }
}
