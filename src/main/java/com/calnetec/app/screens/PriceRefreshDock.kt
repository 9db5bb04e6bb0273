/*
 * Fills a dock with one green refresh button whose tap runs OpenBoxAction, which calls open on the
 * screen's activity with this same box.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class PriceRefreshDock(private val stage: Screen, private val box: String) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("قیمت تازه", Btn.GREEN, "redo", onClick = OpenBoxAction(stage, box))
    }
}
