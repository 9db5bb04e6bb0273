/*
 * Opens the security route with the email lock selected.
 */
package com.calnetec.app.screens

internal class OpenEmailAction(private val screen: Screen) : () -> Unit {
    override fun invoke() = screen.go("/panel/security?lock=email")
}
