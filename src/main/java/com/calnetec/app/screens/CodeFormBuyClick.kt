/*
 * Handles the sell tap for an entered code: it checks the field, clears it, then posts the coin
 * and code to the voucher sell endpoint.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import com.calnetec.app.ui.Field

// Sells the entered code.
internal class CodeFormBuyClick(
    private val field: Field,
    private val name: String,
    private val screen: Screen,
    private val code: String) : (View) -> Unit {
  override fun invoke(it: View) {
    val c = field.value
    // An empty code only shows an error on the field; nothing is posted.
    if (c.isEmpty()) {
      field.error(name + " را وارد کنید.")
      return
    }
    field.input.setText("")
    // The tapped view is cast to TextView, so this handler must be attached to one.
    screen.post("/panel/sell/voucher", mapOf("coin" to code, "code" to c), it as TextView)
  }
}
