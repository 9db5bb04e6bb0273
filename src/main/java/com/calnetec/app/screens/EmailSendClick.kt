/*
 * Posts a map to /panel/security/email that always begins with "email" from addr.value. "password"
 * and "code" follow only for non-null fields, so pw null with code present sends email, then code.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import com.calnetec.app.ui.Field

internal class EmailSendClick(private val addr: Field, private val pw: Field?, private val code: Field?, private val screen: Screen) : (View) -> Unit {
  override fun invoke(b: View) { screen.post("/panel/security/email", linkedMapOf("email" to addr.value).also { m -> pw?.let { m["password"] = it.input.text.toString() }; code?.let { m["code"] = it.value } }, b as TextView) }
}
