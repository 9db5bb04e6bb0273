/*
 * Sets the given TextView to show at most one line.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object FullDocsPercentOneLine : (TextView) -> Unit { override fun invoke(text: TextView) { text.maxLines = 1 } }
