/*
 * Caps the hero's per-unit value line at two lines of text.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object HeroEachText : (TextView) -> Unit {
    override fun invoke(eachValue: TextView) {
        eachValue.maxLines = 2
    }
}
