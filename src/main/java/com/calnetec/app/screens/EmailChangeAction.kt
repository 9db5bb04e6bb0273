/*
 * On invoke, writes "set" into the shared sub box and clears err. It then calls
 * Security.emailDrawRender with those boxes and the unchanged captured values, so every holder of
 * the boxes sees the change.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class EmailChangeAction(private val sub: Ref.ObjectRef<String>, private val err: Ref.ObjectRef<String>, private val screen: Screen, private val open: Boolean, private val has: Boolean, private val address: String, private val two: Boolean, private val pending: String, private val v: JSONObject, private val e: JSONObject) : () -> Unit {
  override fun invoke() { sub.element = "set"; err.element = ""; Security.emailDrawRender(screen, open, has, sub, address, err, two, pending, v, e) }
}
