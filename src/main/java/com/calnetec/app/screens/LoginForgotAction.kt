/*
 * Sends the screen to the /forgot path when invoked.
 */
package com.calnetec.app.screens

class LoginForgotAction(private val screen: Screen) : () -> Unit {
    override fun invoke() {
        screen.go("/forgot")
    }
}
