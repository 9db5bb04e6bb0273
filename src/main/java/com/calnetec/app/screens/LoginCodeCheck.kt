/*
 * Runs one countdown tick: with seconds left it passes them to the current tick callback and
 * returns true, and at zero it sets over, redraws and returns false.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref

class LoginCodeCheck(
    private val over: Ref.BooleanRef,
    private val onTick: Ref.ObjectRef<(Long) -> Unit>,
    private val until: Long,
    private val screen: Screen,
    private val d: HashMap<String, String>,
    private val reset: Boolean,
    private val m: String,
    private val said: Ref.ObjectRef<String>,
) : () -> Boolean {
    override fun invoke(): Boolean {
        val l = Entry.loginCodeLeft(until)
        if (l == 0L) {
            over.element = true
            // over is set first, so loginCodeDraw already receives it as true.
            Entry.loginCodeDraw(screen, onTick, over, d, reset, m, said, until)
            return false
        }
        // With 42 seconds left, the callback gets 42 and the check keeps running.
        onTick.element.invoke(l)
        return true
    }
}
