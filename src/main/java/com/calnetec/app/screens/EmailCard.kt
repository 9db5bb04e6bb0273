/*
 * Fills a card with two list rows, one wired to EmailChangeAction and one, drawn in look.redText,
 * to EmailRemoveAction; both handlers share the same sub and err boxes and the same captured
 * state.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.listRow
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class EmailCard(private val look: Look, private val sub: Ref.ObjectRef<String>, private val err: Ref.ObjectRef<String>, private val screen: Screen, private val open: Boolean, private val has: Boolean, private val address: String, private val two: Boolean, private val pending: String, private val v: JSONObject, private val e: JSONObject) : (LinearLayout) -> Unit {
  /**
   * Both rows get identical arguments, so the only difference between them is the value each
   * handler writes into sub before re-rendering.
   */
  override fun invoke(card: LinearLayout) { card.listRow("تغییر ایمیل", icon = "io:edit", onClick = EmailChangeAction(sub, err, screen, open, has, address, two, pending, v, e)); card.listRow("برداشتن ایمیل", icon = "io:x", color = look.redText, onClick = EmailRemoveAction(sub, err, screen, open, has, address, two, pending, v, e)) }
}
