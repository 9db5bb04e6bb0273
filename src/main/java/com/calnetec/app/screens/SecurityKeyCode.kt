package com.calnetec.app.screens

import com.calnetec.app.ui.CodeBoxes
import kotlin.jvm.internal.Ref

/** Forwards a keypad key to the code boxes. */
internal class SecurityKeyCode(private val boxes: Ref.ObjectRef<CodeBoxes>) : Function1<String, Unit> {
    /**
     * Reads boxes.element on every key, so a replaced CodeBoxes is used.
     */
    override fun invoke(key: String) { boxes.element.key(key) }
}
