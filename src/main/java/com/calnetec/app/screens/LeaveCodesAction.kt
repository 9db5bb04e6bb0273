/*
 * When invoked, calls Security.leave for the held screen.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Lambda

class LeaveCodesAction(private val screen: Screen) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        Security.leave(screen)
    }
}
