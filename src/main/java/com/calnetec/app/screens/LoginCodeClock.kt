/*
 * Tick callback that shows the seconds left both as clock text and as a ring filled against a
 * 300-second span.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.ui.Ring

class LoginCodeClock(
    private val clock: TextView,
    private val ring: Ring,
) : (Long) -> Unit {
    override fun invoke(l: Long) {
        clock.text = Entry.loginCodeShown(l)
        // For example, 150 seconds left gives a fraction of 0.5.
        ring.setFraction(l.toFloat() / 300L)
        ring.contentDescription =
            "${l / 60} دقیقه و ${l % 60} ثانیه تا پایان این مرحله"
    }
}
