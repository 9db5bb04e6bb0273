/*
 * Wraps verifyTick as a function object. Each call passes the until deadline, clock, ring, total
 * and resend reference to verifyTick and returns its Boolean.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.ui.Ring
import kotlin.jvm.internal.Ref

class VerifyTick(private val until: Long, private val clock: TextView, private val ring: Ring,
                 private val total: Long,
                 private val again: Ref.ObjectRef<TextView>) : () -> kotlin.Boolean {
    override fun invoke(): Boolean {
        return verifyTick(until, clock, ring, total, again)
    }
}
