/*
 * Reads the clipboard through Kit.pasted, passes it through Fa.digits, and fills the shared
 * CodeBoxes when the result is six long. Otherwise the screen's activity tells the user that no
 * six-digit code was copied.
 */
package com.calnetec.app.screens

import android.content.Context
import com.calnetec.app.core.Fa
import com.calnetec.app.ui.CodeBoxes
import com.calnetec.app.ui.Kit
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class PasteIntoBoxes(
    private val context: Context,
    private val boxes: Ref.ObjectRef<CodeBoxes?>,
    private val screen: Screen,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val raw = Kit.pasted(context)
        val d = Fa.digits(raw)
        // Only a result of length exactly 6 is accepted; results of 5 or 7 both fall to the
        // message and leave the boxes unchanged.
        if (d.length == 6) {
            boxes.element!!.set(d)
        } else {
            screen.act.say("کدی 6 رقمی کپی نشده است.")
        }
    }
}
