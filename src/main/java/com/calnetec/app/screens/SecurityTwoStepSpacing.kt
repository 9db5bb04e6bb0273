package com.calnetec.app.screens

import android.widget.TextView

/** Slightly wider line spacing for the two-step text. */
internal object SecurityTwoStepSpacing : Function1<TextView, Unit> {
    /**
     * Multiplier 1.12 adds 12% per line: 20 px lines become 22.4 px.
     */
    override fun invoke(it: TextView) { it.setLineSpacing(0f, 1.12f) }
}
