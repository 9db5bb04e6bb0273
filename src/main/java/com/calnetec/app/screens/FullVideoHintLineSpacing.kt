package com.calnetec.app.screens

import android.widget.TextView

/**
 * Same 1.12 multiplier as FullVideoWarnLineSpacing, with no extra spacing added.
 */
internal object FullVideoHintLineSpacing : (TextView) -> Unit { override fun invoke(text: TextView) { text.setLineSpacing(0f, 1.12f) } }
