/*
 * Styler limiting a text view to two lines, the same as CaptionMaxLines.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object MaxTwoLinesText : (TextView) -> Unit { override fun invoke(t: TextView) { t.maxLines = 2 } }
