/*
 * Styles a text view with line spacing 1.12 times normal and no added pixels.
 */
package com.calnetec.app.screens

import android.widget.TextView

object LoginCodeLineSpacing : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.setLineSpacing(0f, 1.12f)
    }
}
