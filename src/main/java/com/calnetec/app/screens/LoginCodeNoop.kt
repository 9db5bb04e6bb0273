package com.calnetec.app.screens

/**
 * A tick callback that ignores every tick it receives.
 */
object LoginCodeNoop : (Long) -> Unit {
    override fun invoke(tick: Long) {
    }
}
