package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.core.Lens
import kotlin.jvm.internal.Ref

/** The lamp: flips the light and updates the lamp button's description. */
internal class LightToggle(private val lit: Ref.BooleanRef,
                           private val lens: Ref.ObjectRef<Lens?>,
                           private val lamp: Ref.ObjectRef<TextView?>) : () -> Unit {
    /**
     * lit flips even with no lens set; the description names the next action, not the state.
     */
    override fun invoke() { lit.element = !lit.element; lens.element?.light(lit.element); lamp.element?.contentDescription = if (lit.element) "خاموش کردن نور" else "روشن کردن نور" }
}
