package com.calnetec.app.screens

import android.widget.TextView

/** Plain line spacing for a tile's words. */
internal object TileWordsSpacing1 : (TextView) -> Unit {
    /**
     * Multiplier 1.0, no extra: the font's own line height.
     */
    override fun invoke(t: TextView) { t.setLineSpacing(0f, 1.0F) }
}
