/*
 * Focuses the camera step named by the JSON's Name field, then redraws.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.str
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Camera button (named) → focus to the named camera step. */
class CameraNamedAction(
    private val sending: Ref.BooleanRef,
    private val at: Ref.ObjectRef<String>,
    private val x: JSONObject,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
) : () -> Unit {
    /**
     * Skipped while sending, so the focus can't change mid-upload, and this throws if draw was
     * never assigned.
     */
    override fun invoke() { if (!sending.element) { at.element = "cam:${str(x, "Name")}"; (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized"))() } }
}
