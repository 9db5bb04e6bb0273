/*
 * Opens the security route with the two-step sign-in lock selected.
 */
package com.calnetec.app.screens

internal class OpenTwoFactorAction(private val screen: Screen) : () -> Unit {
    override fun invoke() = screen.go("/panel/security?lock=2fa")
}
