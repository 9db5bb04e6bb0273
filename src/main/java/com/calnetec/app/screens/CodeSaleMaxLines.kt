package com.calnetec.app.screens

import android.widget.TextView

// At most two lines.
internal object CodeSaleMaxLines : (TextView) -> Unit {
  override fun invoke(t: TextView) {
    // Keeps the "got" note to two lines at most.
    t.maxLines = 2
  }
}
