/*
 * Forwards each key string to the CodeBoxes in the shared reference, which must already be set
 * when a key arrives.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.CodeBoxes
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class KeyEntered(private val boxes: Ref.ObjectRef<CodeBoxes?>) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(k: String) {
        boxes.element!!.key(k)
    }
}
