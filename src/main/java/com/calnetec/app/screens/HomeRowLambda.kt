/*
 * Builds the offer row from an update icon mark, a text column from OfferWords, a primary button
 * that runs OfferOpen, and a close icon button that runs OfferDismiss with the box holder. The
 * children are added in that order, which fixes their order in the row.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.calnetec.app.MainActivity
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Mark
import com.calnetec.app.ui.button
import com.calnetec.app.ui.column
import com.calnetec.app.ui.iconButton
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class HomeRowLambda(
  private val c: Context,
  private val look: Look,
  private val offer: MainActivity.Offer,
  private val screen: Screen,
  private val box: Ref.ObjectRef<View>
) : Lambda<Unit>(1), (LinearLayout) -> Unit {
  override fun invoke(row: LinearLayout) {
    row.addView(
      Mark(c, "io", 0, Kit.icon(c, "update", look.ice)),
      LinearLayout.LayoutParams(Kit.dp(c, 34), Kit.dp(c, 34))
    )
    // A zero width with weight 1 lets the text column take all the space that the fixed 34dp mark
    // and the buttons leave.
    row.addView(
      column(c, OfferWords(look, offer, c)),
      LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
    )
    row.button(
      "\u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc",
      primary = true,
      onClick = OfferOpen(screen, offer)
    )
    // A new OfferDismiss is created and run on each tap. It is given the box holder itself rather
    // than the view it held when the row was built.
    row.addView(
      iconButton(
        c,
        "close",
        "\u0628\u0639\u062f\u0627\u064b"
      ) { OfferDismiss(screen, box)() }
    )
  }
}
