package com.calnetec.app.screens

import android.widget.TextView

/** Caps the text at two lines. */
internal object BuyFormWrap : (TextView) -> Unit {
    override fun invoke(textView: TextView) {
        // Longer text is cut at two lines, with the same 1.1 line spacing as the note.
        textView.setMaxLines(2)
        textView.setLineSpacing(0f, 1.1f)
    }
}
