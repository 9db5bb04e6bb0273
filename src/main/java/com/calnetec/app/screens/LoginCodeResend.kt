/*
 * Puts the code step back into code mode by setting way to code in d, clearing said and redrawing
 * against the unchanged until, so the deadline stays the same. It always returns true.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref

class LoginCodeResend(
    private val d: HashMap<String, String>,
    private val said: Ref.ObjectRef<String>,
    private val screen: Screen,
    private val onTick: Ref.ObjectRef<(Long) -> Unit>,
    private val over: Ref.BooleanRef,
    private val reset: Boolean,
    private val m: String,
    private val until: Long,
) : () -> Boolean {
    override fun invoke(): Boolean {
        d["way"] = "code"
        said.element = ""
        Entry.loginCodeDraw(screen, onTick, over, d, reset, m, said, until)
        return true
    }
}
