/*
 * Clears the shared focus so no camera step is selected, then redraws.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref

/** Reset → clear at, redraw. */
class ResetCameraAction(
    private val at: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
) : () -> Unit {
    /**
     * Throws if draw is still unset.
     */
    override fun invoke() { at.element = ""; (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized"))() }
}
