package com.calnetec.app.screens

import android.widget.TextView

/** Keeps the pair name on a single line. */
internal object PairNameMaxLines : (TextView) -> Unit {
    /**
     * One shared instance serves every pair name label.
     */
    override fun invoke(textView: TextView) {
        textView.maxLines = 1
    }
}
