/*
 * Opens the security route with the password lock selected.
 */
package com.calnetec.app.screens

internal class OpenPasswordAction(private val screen: Screen) : () -> Unit {
    override fun invoke() = screen.go("/panel/security?lock=password")
}
