package com.calnetec.app.screens

/** Leaves the setup and reports the event as handled. */
internal class SetupLeaveAction(private val screen: Screen) : () -> Boolean {
    override fun invoke(): Boolean {
        // true is returned unconditionally once setupLeave has run.
        setupLeave(screen)
        return true
    }
}
