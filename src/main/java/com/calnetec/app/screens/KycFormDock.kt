/*
 * Adds one green submit button to the dock. Its click handler, KycFormSubmit, gets the three
 * birth-date pickers, the screen and the national-code field, and it reads their values only when
 * the button is tapped.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.Picker
import com.calnetec.app.ui.button

/** Form — submit button. */
internal class KycFormDock(
    private val year: Picker,
    private val month: Picker,
    private val day: Picker,
    private val s: Screen,
    private val code: Field,
) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("ثبت و ادامه", Btn.GREEN, onClick = KycFormSubmit(year, month, day, s, code))
    }
}
