/*
 * Moves the shared focus to a fixed camera step and redraws.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref

/** Camera tap → set cam:name focus, redraw. */
class CameraNameAction(
    private val at: Ref.ObjectRef<String>,
    private val name: String,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
) : () -> Unit {
    /**
     * Focus takes the form cam:<name>, and this throws while draw is still unset.
     */
    override fun invoke() { at.element = "cam:$name"; (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized"))() }
}
