/*
 * Builds a centred row with a decorative dot and a line about the current unit price of the picked
 * item. When priced, it shows the sell or buy price from the pick's Price field in muted figures.
 * Otherwise it shows, in warning colour, that the live price is unavailable.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.OrbitDot
import com.calnetec.app.ui.text
import org.json.JSONObject

internal class TradeBoxRow(
  private val context: Context,
  private val priced: Boolean,
  private val sell: Boolean,
  private val itemName: String,
  private val pick: JSONObject,
  private val look: Look,
) : (LinearLayout) -> Unit {
  override fun invoke(row: LinearLayout) {
    row.gravity = Gravity.CENTER
    row.minimumHeight = Kit.dp(context, 26)
    row.addView(ImageView(context).apply {
      setImageDrawable(OrbitDot(resources.displayMetrics.density, look.ink2, look.acc))
      // The dot is decorative, so screen readers skip it.
      importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }, LinearLayout.LayoutParams(Kit.dp(context, 20), Kit.dp(context, 20)))
    // TradeLiveRegionText marks this text as a polite live region, so a price change can be
    // announced without focus moving to it.
    val label = row.text(if (priced) Kit.figure(
      "قیمت ${if (sell) "فروش" else "خرید"} هر $itemName ${pick.str("Price")} تومان",
      look.mut,
      1f,
    ) else "قیمت لحظه\u200cای $itemName در دسترس نیست",
      12.5f,
      if (priced) look.ink else look.warnText,
      true) { TradeLiveRegionText(this) }
    Kit.fit(label, 10f)
  }
}
