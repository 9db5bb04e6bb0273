/*
 * Builds the status block of a code sale, centred horizontally, choosing an icon and heading by
 * the status string. Each known status draws its block and returns early. Only a status that
 * matches none of them reaches the pending view at the end.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.coinView
import com.calnetec.app.ui.text

// The sale's status: an icon and a heading for each state.
internal class CodeSaleStatusColumn(
    private val status: String,
    private val look: Look,
    private val toman: String,
    private val context: Context,
    private val coin: String,
    private val name: String) : (LinearLayout) -> Unit {
  override fun invoke(s: LinearLayout) {
    s.gravity = Gravity.CENTER_HORIZONTAL
    // Only got, done, bad and look have branches; any other value, including an empty one, falls
    // through to the pending view.
    when (status) {
      "got" -> {
        mark(s, context, "check", look.greenText)
        head(s, look, "تأیید شد")
        // The subtitle is rendered as HTML and limited to two lines by CodeSaleMaxLines.
        s.text("در حال واریز به کیف پول", 11.5f, look.mut, html = true, onReady = CodeSaleMaxLines)
        return
      }
      "done" -> {
        mark(s, context, "wallet", look.greenText)
        // The credited amount, in green.
        val t = s.text(Kit.figure(toman + " تومان", look.mut, 0.6f), 22f, look.greenText,
            bold = true, html = true, onReady = CodeSaleFigureStyle)
        // The figure is added before the heading, so in the done state the amount sits above the
        // text.
        Kit.fit(t, 13f)
        head(s, look, "به کیف پول شما واریز شد", 13.5f)
        return
      }
      "bad" -> {
        mark(s, context, "alert", look.redText)
        head(s, look, "فروش انجام نشد")
        return
      }
      "look" -> {
        mark(s, context, "clock", look.ice)
        head(s, look, "در انتظار بررسی")
        return
      }
    }
    // Still pending: the coin's icon and a waiting heading.
    val view = coinView(context, coin, 26)
    // A square of 26 dp matches the size passed to coinView; the 4 dp bottom margin separates it
    // from the heading.
    val params = LinearLayout.LayoutParams(Kit.dp(context, 26), Kit.dp(context, 26))
    params.bottomMargin = Kit.dp(context, 4)
    s.addView(view, params)
    // The heading view returned by head goes to Kit.fitLines with 2, 15.5f and 11f.
    Kit.fitLines(head(s, look, "در حال تأیید " + name + " شما", 15.5f), 2, 15.5f, 11f)
  }
}
