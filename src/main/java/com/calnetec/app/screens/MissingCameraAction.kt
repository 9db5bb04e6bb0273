/*
 * Moves the focus to the first missing field of the chosen kind, or clears the focus, then
 * redraws.
 */
package com.calnetec.app.screens

import com.calnetec.app.MainActivity
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import com.calnetec.app.core.str

/** Focus to the first missing field, or clear the focus when none is missing. */
class MissingCameraAction(
    private val at: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
    private val kinds: java.util.LinkedHashMap<String, MutableList<JSONObject>>,
    private val kind: Ref.ObjectRef<String>,
    private val act: MainActivity,
) : () -> Unit {
    override fun invoke() {
        // Null means nothing is missing for the current kind.
        val m = Full.docsMissing(kinds, kind, act)
        // For example, a missing field named A gives the focus cam:A, and none missing gives an
        // empty focus.
        at.element = if (m != null) "cam:${str(m, "Name")}" else ""
        (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized"))()
    }
}
