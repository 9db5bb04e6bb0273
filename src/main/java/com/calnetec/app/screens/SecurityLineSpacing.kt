package com.calnetec.app.screens

import android.widget.TextView

/** Plain line spacing for the state row title. */
internal object SecurityLineSpacing : Function1<TextView, Unit> {
    /**
     * No extra spacing and multiplier 1 give the font's default line height.
     */
    override fun invoke(it: TextView) { it.setLineSpacing(0f, 1f) }
}
