/*
 * Turns a slider percentage into a toman amount based on the wallet, writes it into the shared
 * slots, and then runs the repaint held in the paint slot.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref

/** Turns a slider percent of the wallet into a toman amount and repaints the form. */
internal class BuyFormPercent(private val wallet: Long, private val s: Screen, private val by: Ref.ObjectRef<String>, private val typed: Ref.ObjectRef<String>, private val refused: Ref.ObjectRef<String>, private val paint: Ref.ObjectRef<(() -> Unit)?>) : (Int) -> Unit {
    override fun invoke(i: Int) {
        if (wallet <= 0) {
            s.act.say("موجودی کیف پول شما صفر است.")
        } else {
            by.element = "toman"
            // Multiplying before dividing keeps integer precision: a wallet of 250000 at 40 gives
            // 250000*40/100 = 100000, and a result of 0 leaves the field empty.
            val amount = wallet * i / 100
            typed.element = if (amount > 0) "$amount" else ""
            refused.element = ""
            (paint.element ?: throw UninitializedPropertyAccessException("lateinit property paint has not been initialized"))()
        }
    }
}
