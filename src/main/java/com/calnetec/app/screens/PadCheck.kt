/*
 * Lets a caller learn whether an open keypad took the action, handing the hiding itself to
 * Dash.padShow.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.ui.Keypad
import kotlin.jvm.internal.Ref

/** Hides the keypad if it is up; returns whether it did. */
internal class PadCheck(
    private val padUp: Ref.BooleanRef,
    private val screen: Screen,
    private val keys: Keypad,
    private val amountShell: Ref.ObjectRef<LinearLayout?>,
    private val context: Context,
    private val refused: Ref.ObjectRef<String>
) : () -> Boolean {
    override fun invoke(): Boolean {
        // When the keypad is down, nothing is touched and the caller handles the action itself.
        if (!padUp.element) return false
        // The false flag asks for hiding, and the same shared padUp holder is passed in.
        Dash.padShow(
            padUp, screen, keys, amountShell, context, refused, false
        )
        return true
    }
}
