package com.calnetec.app.screens

import android.content.Context
import com.calnetec.app.core.Fa
import com.calnetec.app.ui.CodeBoxes
import com.calnetec.app.ui.Kit
import kotlin.jvm.internal.Ref

/** Fills the code boxes from the clipboard when it holds a 6-digit code. */
internal class SecurityPasteCode(private val context: Context, private val boxes: Ref.ObjectRef<CodeBoxes>, private val stage: Screen) : Function0<Unit> {
    override fun invoke() {
        val s = Fa.digits(Kit.pasted(context))
        // Anything other than exactly six characters leaves the boxes unchanged and shows a
        // message instead.
        if (s.length == 6) boxes.element.set(s) else stage.act.say("کدی 6 رقمی کپی نشده است.")
    }
}
