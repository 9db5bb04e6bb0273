/*
 * Fills a trade row with a caption and the available amount: when selling, the asset balance
 * followed by its code, forced left-to-right; when buying, the wallet figure in toman. The amount
 * view is handed back through the shared have reference rather than returned.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.text
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class TradeBalanceRow(
  private val sell: Boolean,
  private val look: Look,
  private val have: Ref.ObjectRef<TextView?>,
  private val balance: String,
  private val code: String,
  private val v: JSONObject,
) : (LinearLayout) -> Unit {
  override fun invoke(row: LinearLayout) {
    val label = row.text(
      if (sell) "موجودی شما" else "از موجودی کیف پول",
      12.5f,
      look.mut,
    ) { TradeSingleLineLabel(this) }
    // Zero width with weight 1 makes the caption take the space left beside the amount.
    label.layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
    // Kit.fit is given 9.5f so the one-line caption can adapt when space is short.
    Kit.fit(label, 9.5f)
    have.element = row.text(
      if (sell) "$balance $code".ltr() else Kit.figure(v.str("Wallet") + " تومان", look.ink2, 1f),
      12.5f,
      look.ink2,
      true,
    ) { TradeSingleLine(this) }
  }
}
