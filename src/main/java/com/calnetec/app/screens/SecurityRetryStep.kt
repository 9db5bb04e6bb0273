/*
 * Returns setup to step 1 with no error and redraws via Security.setupDraw, reporting true to its
 * caller.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Goes back to the first setup step and redraws it. */
internal class SecurityRetryStep(
    private val step: Ref.IntRef, private val err: Ref.ObjectRef<String>,
    private val screen: Screen, private val json: JSONObject,
    private val shown: String, private val secret: String, private val link: String
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        // Step 1 is the step before code entry, which SecurityEnterCodeClick moves to 2.
        step.element = 1
        err.element = ""
        Security.setupDraw(screen, step, json, shown, secret, link, err)
        return true
    }
}
