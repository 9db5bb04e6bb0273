package com.calnetec.app.screens

import android.widget.TextView

/**
 * Same 1.12 multiplier as FullVideo111, with no extra spacing added.
 */
internal object FullVideo114 : (TextView) -> Unit { override fun invoke(text: TextView) { text.setLineSpacing(0f, 1.12f) } }
