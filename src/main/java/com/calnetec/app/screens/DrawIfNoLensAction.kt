package com.calnetec.app.screens

import com.calnetec.app.core.Lens
import kotlin.jvm.internal.Ref

/** Redraw when a camera step is in focus, no lens is open and nothing is being sent. */
class DrawIfNoLensAction(
    private val at: Ref.ObjectRef<String>,
    private val lens: Ref.ObjectRef<Lens?>,
    private val sending: Ref.BooleanRef,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
) : () -> Unit {
    override fun invoke() {
        // All three must hold: a cam: focus, no open lens, no send; an empty at never redraws.
        if (at.element.startsWith("cam:") && lens.element == null && !sending.element) (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized"))()
    }
}
