/*
 * Adds a Btn.LINE-styled refresh button to a dock row; clicking reopens the current screen path
 * through TradeDrawRedoClick.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/** ردیف دکمهٔ «تازه‌سازی» صفحه. */
internal class TradeDrawRedoRow(private val stage: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("تازه\u200cسازی", Btn.LINE, "redo") { TradeDrawRedoClick(stage)(it) }
    }
}
