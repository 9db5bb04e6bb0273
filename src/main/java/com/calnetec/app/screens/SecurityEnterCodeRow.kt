/*
 * Adds one green button to a dock, wiring its click to a SecurityEnterCodeClick built from this
 * row's step, error and setup values.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Dock with the button that continues to code entry. */
internal class SecurityEnterCodeRow(
    private val step: Ref.IntRef, private val err: Ref.ObjectRef<String>,
    private val screen: Screen, private val json: JSONObject,
    private val shown: String, private val secret: String, private val link: String
) : Function1<LinearLayout, Unit> {
    override fun invoke(dock: LinearLayout) {
        // Shared refs pass through unchanged, so the click edits the same state that setupDraw
        // reads.
        button(dock,
            "ادامه: وارد کردن کد", Btn.GREEN, click = SecurityEnterCodeClick(step, err, screen, json, shown, secret, link))
    }
}
