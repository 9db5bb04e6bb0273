/*
 * Styles a text view as a single line aligned to its end.
 */
package com.calnetec.app.screens

import android.view.Gravity
import android.widget.TextView

internal val WithdrawEndAligned: (TextView) -> Unit = { it: TextView -> it.maxLines = 1; it.gravity = Gravity.END }
