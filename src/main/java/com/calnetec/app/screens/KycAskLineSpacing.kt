package com.calnetec.app.screens

import android.widget.TextView

/** Ask — line spacing on text. */
internal object KycAskLineSpacing : (TextView) -> Unit {
    override fun invoke(t: TextView) {
        t.setLineSpacing(0f, 1.05f)
    }
}
