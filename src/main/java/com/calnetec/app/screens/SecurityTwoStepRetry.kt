/*
 * Resets the two-step sub-step and error refs to empty and redraws the section with
 * Security.twoStepDraw, returning true.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Clears the sub-step and error, then redraws the two-step section. */
internal class SecurityTwoStepRetry(
    private val sub: Ref.ObjectRef<String>, private val err: Ref.ObjectRef<String>,
    private val screen: Screen, private val on: Boolean, private val two: JSONObject, private val json: JSONObject
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        // Both refs are cleared before the redraw so twoStepDraw reads the reset values.
        sub.element = ""
        err.element = ""
        Security.twoStepDraw(screen, on, two, err, sub, json)
        return true
    }
}
