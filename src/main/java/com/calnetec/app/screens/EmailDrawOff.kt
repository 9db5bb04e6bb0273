/*
 * On invoke, writes "off" into sub and clears err before calling Security.emailDrawRender. The
 * writes come first, so the boxes already hold the new values when they are passed to the render.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class EmailDrawOff(private val sub: Ref.ObjectRef<String>, private val err: Ref.ObjectRef<String>, private val screen: Screen, private val open: Boolean, private val has: Boolean, private val address: String, private val two: Boolean, private val pending: String, private val v: JSONObject, private val e: JSONObject) : () -> Unit {
  override fun invoke() { sub.element = "off"; err.element = ""; Security.emailDrawRender(screen, open, has, sub, address, err, two, pending, v, e) }
}
