/*
 * Adds one Btn.LINE button to the dock. Tapping it runs KycPageBack, which resets the activity to
 * /panel.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/** Page — back-home button. */
internal class KycPageDock(private val s: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("بازگشت به خانه", Btn.LINE, onClick = KycPageBack(s))
    }
}
