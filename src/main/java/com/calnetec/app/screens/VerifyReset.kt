/*
 * Calls act.reset with the stored start value.
 */
package com.calnetec.app.screens

class VerifyReset(private val s: Screen, private val start: String) : () -> Unit {
    override fun invoke() {
        s.act.reset(start)
    }
}
