/*
 * Takes the entered code, sets the code boxes' locked flag, and then posts the code as the code
 * field to base/verify.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.CodeBoxes
import kotlin.jvm.internal.Ref

class VerifySubmit(private val boxes: Ref.ObjectRef<CodeBoxes>,
                   private val s: Screen, private val base: String) : (String) -> Unit {
    override fun invoke(c: String) {
        boxes.element!!.locked = true
        s.post("$base/verify", mapOf("code" to c))
    }
}
