/*
 * Limits a text view to one line, for use as an onText styler.
 */
package com.calnetec.app.screens

import android.widget.TextView

internal val WithdrawSingleLine: (TextView) -> Unit = { it: TextView -> it.maxLines = 1 }
