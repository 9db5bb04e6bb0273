/*
 * Reads the clipboard through Kit.pasted, keeps only its digits via Fa.digits, and fills the code
 * boxes with them.
 */
package com.calnetec.app.screens

import android.content.Context
import com.calnetec.app.core.Fa
import com.calnetec.app.ui.CodeBoxes
import com.calnetec.app.ui.Kit
import kotlin.jvm.internal.Ref

class VerifyPaste(private val c: Context, private val boxes: Ref.ObjectRef<CodeBoxes>,
                  private val s: Screen) : () -> Unit {
    override fun invoke() {
        val p = Fa.digits(Kit.pasted(c))
        // Any other length, including an empty clipboard, shows a message instead.
        if (p.length == 6) boxes.element!!.set(p)
        else s.act.say("کدی 6 رقمی کپی نشده است.")
    }
}
