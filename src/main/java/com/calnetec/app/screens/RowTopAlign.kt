/*
 * Stateless single instance that sets a row's gravity to top, for use as a layout builder.
 */
package com.calnetec.app.screens

import android.view.Gravity
import android.widget.LinearLayout

object RowTopAlign : Function1<LinearLayout, Unit> {
  override fun invoke(it: LinearLayout) {
                        it.gravity = Gravity.TOP
                    }
}
