/*
 * Caps the title text at a single line and changes nothing else.
 */
package com.calnetec.app.screens

import android.widget.TextView

object AssetLineWhoTitleStyle : (TextView) -> Unit {
    override fun invoke(tv: TextView) {
        tv.maxLines = 1
    }
}
