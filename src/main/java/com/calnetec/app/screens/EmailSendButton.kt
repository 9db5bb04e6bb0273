/*
 * Adds one button to a dock. Its handler, EmailSendClick, receives the address field and the
 * password and code fields, either of which may be null.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.button

internal class EmailSendButton(private val addr: Field, private val pw: Field?, private val code: Field?, private val screen: Screen) : (LinearLayout) -> Unit {
  override fun invoke(dock: LinearLayout) { dock.button("فرستادن کد تأیید", Btn.GREEN, "send", onClick = EmailSendClick(addr, pw, code, screen)) }
}
