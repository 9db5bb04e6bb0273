/*
 * Adds a green fresh-price button to a dock row; clicking reopens the box path through
 * TradeDrawOpenBoxClick.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/** ردیف دکمهٔ «قیمت تازه». */
internal class TradeDrawPriceRow(private val stage: Screen, private val box: String) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("قیمت تازه", Btn.GREEN, "redo") { TradeDrawOpenBoxClick(stage, box)(it) }
    }
}
