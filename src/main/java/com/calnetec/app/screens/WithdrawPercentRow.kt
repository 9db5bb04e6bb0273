/*
 * Builds a row of four tappable chips that set the withdrawal draft to 25, 50, 75 or 100 percent
 * of the balance. Each tap also clears any refusal and calls the shared repaint function. Each
 * chip gets a spoken description, and the last chip is wider than the others.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import kotlin.jvm.internal.Ref

// Quick-fill percentages of the balance; the last one takes the whole balance.
internal class WithdrawPercentRow(
    private val context: Context,
    private val look: Look,
    private val draft: HashMap<String, String>,
    private val balance: Long,
    private val refused: Ref.ObjectRef<String>,
    private val paint: Ref.ObjectRef<() -> Unit>,
) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        listOf("25%" to 25L, "50%" to 50L, "75%" to 75L, "همهٔ موجودی" to 100L).forEach { (label, pct) ->
            val chip = TextView(context).apply {
                text = label
                textSize = 13f
                typeface = Kit.bold
                setTextColor(look.ink2)
                gravity = Gravity.CENTER
                includeFontPadding = false
                maxLines = 1
                background = Kit.glass(context, 14f, true)
                minimumHeight = Kit.dp(context, 44); minHeight = Kit.dp(context, 44)
                isClickable = true; isFocusable = true; contentDescription = if (pct == 100L) "همهٔ موجودی کیف پول" else "$pct درصد موجودی کیف پول"
                setOnClickListener {
                    // Integer division rounds down: a balance of 1003 at 25 gives 25075 / 100 =
                    // 250.
                    val value = balance * pct / 100
                    // A zero or negative result leaves the draft empty instead of writing 0.
                    draft["toman"] = if (value > 0) value.toString() else ""
                    refused.element = ""; paint.element()
                }
                Kit.fit(this, 10f)
            }
            // A width of 0 with weights spreads the chips across the row, and the whole-balance
            // chip's weight of 1.9 makes it nearly twice as wide as the others.
            row.addView(chip, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, if (pct == 100L) 1.9f else 1f))
        }
    }
}
