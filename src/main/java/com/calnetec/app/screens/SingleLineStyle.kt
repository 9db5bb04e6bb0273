/*
 * Text style that limits a TextView to a single line.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object SingleLineStyle : (TextView) -> Unit {
    override fun invoke(text: TextView) { text.maxLines = 1 }
}
