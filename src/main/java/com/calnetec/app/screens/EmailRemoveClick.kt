/*
 * Posts the typed password, plus the code only when a code field exists, to
 * /panel/security/email/remove. The clicked view must be a TextView, or the cast throws.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import com.calnetec.app.ui.Field

internal class EmailRemoveClick(private val pw: Field, private val code: Field?, private val screen: Screen) : (View) -> Unit {
  override fun invoke(b: View) { screen.post("/panel/security/email/remove", linkedMapOf("password" to pw.input.text.toString()).also { m -> code?.let { m["code"] = it.value } }, b as TextView) }
}
