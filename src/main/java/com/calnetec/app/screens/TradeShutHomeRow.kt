/*
 * Adds a Btn.LINE back-to-home button to a dock row; clicking resets to the panel path through
 * TradeShutHome.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/** ردیف بازگشت به خانه. */
internal class TradeShutHomeRow(private val s: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("بازگشت به خانه", Btn.LINE, "home") { TradeShutHome(s)(it) }
    }
}
