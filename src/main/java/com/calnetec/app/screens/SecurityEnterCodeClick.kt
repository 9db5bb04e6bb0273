/*
 * Click handler that sets the shared setup step to 2 and clears the shared error before
 * Security.setupDraw redraws from those refs.
 */
package com.calnetec.app.screens

import android.view.View
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Moves the setup to the code entry step and redraws it. */
internal class SecurityEnterCodeClick(
    private val step: Ref.IntRef, private val err: Ref.ObjectRef<String>,
    private val screen: Screen, private val json: JSONObject,
    private val shown: String, private val secret: String, private val link: String
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        step.element = 2
        // Cleared before the redraw so an old error is not shown on step 2.
        err.element = ""
        Security.setupDraw(screen, step, json, shown, secret, link, err)
    }
}
