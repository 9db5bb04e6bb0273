package com.calnetec.app.screens

import kotlin.jvm.internal.Ref

/** Passes the key on only while the screen is not busy. */
internal class BusyGate(private val busy: Ref.BooleanRef,
                        private val to: (String) -> Unit) : (String) -> Unit {
    /**
     * While busy is set the key is dropped, not queued for later.
     */
    override fun invoke(k: String) { if (!busy.element) to(k) }
}
