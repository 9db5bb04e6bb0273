/*
 * Builds the status card for a withdrawal in a centred column. The done branch shows the coin, the
 * Send amount in large green text and a note that the coin was sent to the destination address.
 * Any other state shows an icon, then the status label from Coins.state, and, while waiting, the
 * amount with the code. The done flag is checked first, so it takes priority over the bad and
 * waiting flags.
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
import com.calnetec.app.ui.coin
import com.calnetec.app.ui.text
import org.json.JSONObject

internal class StandCard(
  private val done: Boolean,
  private val code: String,
  private val stand: JSONObject,
  private val look: Look,
  private val context: Context,
  private val waiting: Boolean,
  private val bad: Boolean,
) : (LinearLayout) -> Unit {
  override fun invoke(column: LinearLayout) {
    column.gravity = Gravity.CENTER_HORIZONTAL
    if (done) {
      column.coin(code, 26)
      val big =
        column.text(
          str(stand, "Send"),
          24f,
          look.greenText,
          bold = true,
          center = true,
          block = StandSendText(context),
        )
      Kit.fit(big, 15f)
      column.text(
        code + " " + "به آدرس مقصد ارسال شد",
        11.5f,
        look.mut,
        center = true,
        block = StandTextMaxLines,
      )
    } else {
      // The icon is chosen in order, with bad ahead of waiting: bad gives a red alert, waiting
      // gives an ice-coloured clock, and anything else gives a muted info icon.
      val mark = ImageView(context)
      mark.setImageDrawable(
        Kit.icon(context, if (bad) "alert" else if (waiting) "clock" else "info", if (bad) look.redText else if (waiting) look.ice else look.mut)
      )
      // The icon only adds to the status text that follows, so screen readers skip it.
      mark.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
      val markLp =
        LinearLayout.LayoutParams(
          Kit.dp(context, 28),
          Kit.dp(context, 28),
        )
      // This leaves a 3 dp gap between the 28 dp square icon and the status line.
      markLp.bottomMargin = Kit.dp(context, 3)
      column.addView(mark, markLp)
      column.text(
        Coins.state(str(stand, "StatusLabel")),
        15.5f,
        look.ink,
        bold = true,
        center = true,
        block = StandTextSpacing,
      )
      // Only the waiting state repeats the amount; the bad and neutral states show just the icon
      // and the label.
      if (waiting) {
        column.text(
          Kit.figure(str(stand, "Send") + " " + code, look.mut, 1f),
          11.5f,
          look.mut,
          center = true,
          block = StandTextSingleLine,
        )
      }
    }
  }
}
