/*
 * Function object that forwards to Orders.tick the shared mutable refs for remaining time and the
 * clock view, and returns its Boolean unchanged.
 */
package com.calnetec.app.screens

import android.widget.TextView
import kotlin.jvm.internal.Ref

// Ticks the countdown clock once per beat.
internal class OrdersPage1_3(
    private val left: Ref.LongRef,
    private val until: Long,
    private val clock: Ref.ObjectRef<TextView?>,
    private val screen: Screen,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return Orders.tick(left, until, clock, screen)
    }
}
