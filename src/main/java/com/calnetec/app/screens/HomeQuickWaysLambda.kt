/*
 * Adds quick-action entries to a row. Each entry has an icon key, a label and an action object
 * that navigates the screen.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.flag
import com.calnetec.app.ui.quickWay
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

internal class HomeQuickWaysLambda(
  private val me: JSONObject,
  private val screen: Screen
) : Lambda<Unit>(1), (LinearLayout) -> Unit {
  override fun invoke(row: LinearLayout) {
    // Top-up and withdraw appear only when the Wallet flag in me is set. The other two always
    // follow, so the row gets either two or four entries, in this order.
    if (flag(me, "Wallet")) {
      quickWay(row, "dep", "\u0648\u0627\u0631\u06cc\u0632", HomeDepositAction(screen))
      quickWay(
        row, "wd", "\u0628\u0631\u062f\u0627\u0634\u062a", HomeWithdrawAction(screen))
    }
    quickWay(row, "idcard", "\u0627\u062d\u0631\u0627\u0632 \u0647\u0648\u06cc\u062a", HomeKycAction(screen))
    quickWay(row, "grid", "\u0628\u06cc\u0634\u062a\u0631", HomeMoreAction(screen))
  }
}
