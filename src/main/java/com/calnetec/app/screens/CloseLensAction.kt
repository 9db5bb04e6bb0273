/*
 * Releases any open lens.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.Lens
import kotlin.jvm.internal.Ref

/** Close the lens, clear reference. */
class CloseLensAction(private val lens: Ref.ObjectRef<Lens?>) : () -> Unit {
    /**
     * A null lens means none is open, which redraw checks rely on.
     */
    override fun invoke() { lens.element?.close(); lens.element = null }
}
