/*
 * Handles a fully entered code by locking the shared CodeBoxes, setting Security.codeSent, and
 * posting the code to the email verify endpoint.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.CodeBoxes
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class VerifyCodeEntered(
    private val boxes: Ref.ObjectRef<CodeBoxes?>,
    private val screen: Screen,
) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(code: String) {
        // The boxes are locked and the flag is set before posting, so both are already in place
        // when the request starts.
        boxes.element!!.setLocked(true)
        Security.codeSent = true
        screen.post("/panel/security/email/verify", mapOf("code" to code))
    }
}
