package com.calnetec.app.screens

import android.widget.TextView

/**
 * Limits the text to one line.
 */
internal object FullDocsSend111 : (TextView) -> Unit { override fun invoke(text: TextView) { text.maxLines = 1 } }
