/*
 * Returns the two-step screen to its main view. It clears both shared holders, redraws through
 * twoStepDraw, and then reports true.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref

import org.json.JSONObject

internal class ResetCodesAction(
    private val sub: Ref.ObjectRef<String>,
    private val err: Ref.ObjectRef<String>,
    private val screen: Screen,
    private val on: Boolean,
    private val two: JSONObject,
    private val v: JSONObject,
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        sub.element = ""; err.element = ""
        twoStepDraw(
            screen, on, two, err,
            sub, v
        )
        return true
    }
}
