/*
 * Forwards one typed key to the shared code boxes; throws if none are set yet.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.CodeBoxes
import kotlin.jvm.internal.Ref

class VerifyKey(private val boxes: Ref.ObjectRef<CodeBoxes>) : (String) -> Unit {
    override fun invoke(k: String) {
        boxes.element!!.key(k)
    }
}
