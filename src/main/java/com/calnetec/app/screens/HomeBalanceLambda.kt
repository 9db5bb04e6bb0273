/*
 * Fills a row with a balance label and an eye icon that hides or reveals the amount. The starting
 * icon and its description follow the hide flag passed in. Each tap reads the stored hide_bal
 * value from the screen's vault, flips it and writes it back. It then updates the shared sum
 * TextView, the icon and the description to match.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.text
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class HomeBalanceLambda(
  private val onCardMut: Int,
  private val c: Context,
  private val hide: Boolean,
  private val screen: Screen,
  private val sum: Ref.ObjectRef<TextView>,
  private val me: JSONObject
) : Lambda<Unit>(1), (LinearLayout) -> Unit {
  override fun invoke(row: LinearLayout) {
    row.text("\u0645\u0648\u062c\u0648\u062f\u06cc \u06a9\u06cc\u0641 \u067e\u0648\u0644", 13f, onCardMut) { HomeMaxLines(this) }
    val eye = ImageView(c).apply {
      setImageDrawable(Kit.icon(c, if (hide) "eyeoff" else "eye", onCardMut))
      contentDescription = if (hide) "\u0646\u0645\u0627\u06cc\u0634 \u0645\u0648\u062c\u0648\u062f\u06cc" else "\u067e\u0646\u0647\u0627\u0646 \u06a9\u0631\u062f\u0646 \u0645\u0648\u062c\u0648\u062f\u06cc"
      isClickable = true
      setPadding(Kit.dp(c, 13), Kit.dp(c, 13), Kit.dp(c, 13), Kit.dp(c, 13))
    }
    row.addView(eye, LinearLayout.LayoutParams(
      Kit.dp(c, 44), Kit.dp(c, 44)).apply {
      // The negative 12dp top and bottom margins mean the 44dp touch target adds only 20dp of
      // height to the row.
      topMargin = -Kit.dp(c, 12); bottomMargin = -Kit.dp(c, 12)
    })
    eye.setOnClickListener {
      // Only a stored "1" means hidden, so a missing or any other value counts as shown, and this
      // tap hides it.
      val now = screen.act.vault.plain("hide_bal") != "1"
      screen.act.vault.plain("hide_bal", if (now) "1" else "0")
      // sum is read through its holder at tap time. Revealing rebuilds the figure from WalletToman
      // in me rather than restoring the earlier text.
      sum.element.text = if (now) "******"
        else Kit.figure(str(me, "WalletToman") + " \u062a\u0648\u0645\u0627\u0646", onCardMut, 0.6f)
      eye.setImageDrawable(Kit.icon(
        c, if (now) "eyeoff" else "eye", onCardMut))
      eye.contentDescription =
        if (now) "\u0646\u0645\u0627\u06cc\u0634 \u0645\u0648\u062c\u0648\u062f\u06cc"
        else "\u067e\u0646\u0647\u0627\u0646 \u06a9\u0631\u062f\u0646 \u0645\u0648\u062c\u0648\u062f\u06cc"
    }
  }
}
