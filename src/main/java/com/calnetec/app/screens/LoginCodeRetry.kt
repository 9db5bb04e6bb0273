/*
 * Does the same reset as LoginCodeResend but returns nothing: way goes back to code in d, said is
 * cleared and the page is redrawn against the unchanged until.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref

class LoginCodeRetry(
    private val d: HashMap<String, String>,
    private val said: Ref.ObjectRef<String>,
    private val screen: Screen,
    private val onTick: Ref.ObjectRef<(Long) -> Unit>,
    private val over: Ref.BooleanRef,
    private val reset: Boolean,
    private val m: String,
    private val until: Long,
) : () -> Unit {
    override fun invoke() {
        d["way"] = "code"
        said.element = ""
        Entry.loginCodeDraw(screen, onTick, over, d, reset, m, said, until)
    }
}
