/*
 * Gives a LinearLayout a tinted background from the look's red fill and red line via Kit.tint,
 * then pads it.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look

// The address step's red-tinted box.
internal class AddressStepBoxStyle(
    private val context: Context,
    private val look: Look) : (LinearLayout) -> Unit {
  override fun invoke(s: LinearLayout) {
    s.background = Kit.tint(context, look.redBg, look.redLine, 10f)
    // Padding is 14 dp left and right and 12 dp top and bottom, each converted to pixels by
    // Kit.dp.
    s.setPadding(
        Kit.dp(context, 14), Kit.dp(context, 12), Kit.dp(context, 14), Kit.dp(context, 12))
  }
}
