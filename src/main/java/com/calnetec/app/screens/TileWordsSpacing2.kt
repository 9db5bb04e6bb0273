package com.calnetec.app.screens

import android.widget.TextView

/** Slightly looser line spacing for a tile's words. */
internal object TileWordsSpacing2 : (TextView) -> Unit {
    /**
     * Multiplier 1.1: lines ten percent taller, no extra added.
     */
    override fun invoke(t: TextView) { t.setLineSpacing(0f, 1.1F) }
}
