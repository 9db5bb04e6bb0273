/*
 * Shared styling callback that centers any TextView it is given.
 */
package com.calnetec.app.screens

import android.view.Gravity
import android.widget.TextView

internal object HistoryCenterText : (TextView) -> Unit {
  override fun invoke(text: TextView) { text.gravity = Gravity.CENTER }
}
