package com.calnetec.app.screens

import com.calnetec.app.core.Lens
import kotlin.jvm.internal.Ref

/** Same action: close the lens, clear reference. */
class CloseLensRetryAction(private val lens: Ref.ObjectRef<Lens?>) : () -> Unit {
    /**
     * Same body as CloseLensAction; a repeat call finds null and does nothing.
     */
    override fun invoke() { lens.element?.close(); lens.element = null }
}
