/*
 * Sets the pressed view to a sending percentage while the value is below 100, and to said at 100
 * or above.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal class SendProgressText(
    private val pressed: TextView,
    private val said: CharSequence,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
            pressed.text = if (it < 100) "در حال ارسال… $it%" else said
        }
}
