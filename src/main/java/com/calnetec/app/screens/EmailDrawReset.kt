/*
 * On invoke, sets sub and err back to empty strings, re-renders through Security.emailDrawRender,
 * and then gives true to its caller unconditionally, with no check of the render's outcome.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class EmailDrawReset(private val sub: Ref.ObjectRef<String>, private val err: Ref.ObjectRef<String>, private val screen: Screen, private val open: Boolean, private val has: Boolean, private val address: String, private val two: Boolean, private val pending: String, private val v: JSONObject, private val e: JSONObject) : () -> Boolean {
  override fun invoke(): Boolean {
    sub.element = ""; err.element = ""; Security.emailDrawRender(screen, open, has, sub, address, err, two, pending, v, e); return true
  }
}
