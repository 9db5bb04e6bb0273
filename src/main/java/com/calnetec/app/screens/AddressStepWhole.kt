package com.calnetec.app.screens

import android.widget.LinearLayout

// The address step's whole column; it needs no styling.
internal object AddressStepWhole : (LinearLayout) -> Unit {
  /**
   * Does nothing, so the column keeps its default look.
   */
  override fun invoke(it: LinearLayout) = Unit
}
