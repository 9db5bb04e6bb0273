/*
 * Styler that limits a text view to a single line.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object OneLine : (TextView) -> Unit { override fun invoke(t: TextView) { t.maxLines = 1 } }
