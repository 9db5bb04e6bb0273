package com.calnetec.app.screens

import com.calnetec.app.ui.CodeBoxes
import kotlin.jvm.internal.Ref

/** Locks the code boxes and sends the entered code. */
internal class SecuritySubmitCode(private val boxes: Ref.ObjectRef<CodeBoxes>, private val stage: Screen) : Function1<String, Unit> {
    override fun invoke(code: String) {
        // Locked before posting so the boxes stay fixed while the code is sent.
        boxes.element.locked = true
        stage.post("/panel/security/2fa", mapOf("code" to code))
    }
}
