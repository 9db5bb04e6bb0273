/*
 * Builds a red button labelled with label inside the given dock and stores it in the shared go
 * reference, so other code can reach it. Clicking it runs PasswordFormSubmit with the screen,
 * action, mobile and both fields.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.button
import kotlin.jvm.internal.Ref

class PasswordFormDock(private val go: Ref.ObjectRef<TextView>,
                       private val label: String, private val s: Screen,
                       private val action: String, private val mobile: String,
                       private val p1: Field, private val p2: Field) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        go.element = dock.button(label, Btn.RED, onClick = PasswordFormSubmit(s, action, mobile, p1, p2))
    }
}
