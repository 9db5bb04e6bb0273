/*
 * Tick callback that writes the remaining time into a sentence, with the shown time wrapped by
 * ltr.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.ui.ltr

class LoginCodeClockText(private val clock: TextView) : (Long) -> Unit {
    override fun invoke(l: Long) {
        clock.text = "این مرحله تا ${ltr(Entry.loginCodeShown(l))} دیگر باز است."
    }
}
