/*
 * Sets a TextView's line spacing multiplier to 1.12 with no added extra spacing.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal object FullVideoWarnLineSpacing : (TextView) -> Unit { override fun invoke(it: TextView) { it.setLineSpacing(0f, 1.12f) } }
