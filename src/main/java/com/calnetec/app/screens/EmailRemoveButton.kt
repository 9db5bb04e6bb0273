/*
 * Adds one button to a dock. Its click is handled by EmailRemoveClick, built from the password
 * field, the optional code field and the screen.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.button

internal class EmailRemoveButton(private val pw: Field, private val code: Field?, private val screen: Screen) : (LinearLayout) -> Unit {
  override fun invoke(dock: LinearLayout) {
    dock.button("برداشتن ایمیل", Btn.SELL, "x", onClick = EmailRemoveClick(pw, code, screen))
  }
}
