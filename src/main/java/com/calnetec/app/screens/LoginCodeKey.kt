/*
 * Passes each pressed key to whichever code boxes the ref holds at that moment, and drops every
 * key once sent is true.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.CodeBoxes
import kotlin.jvm.internal.Ref

class LoginCodeKey(
    private val sent: Ref.BooleanRef,
    private val boxes: Ref.ObjectRef<CodeBoxes>,
) : (String) -> Unit {
    override fun invoke(k: String) {
        if (sent.element) return
        boxes.element.key(k)
    }
}
