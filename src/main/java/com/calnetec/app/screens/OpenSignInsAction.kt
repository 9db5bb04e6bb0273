/*
 * Opens the security route with the sign-ins lock selected.
 */
package com.calnetec.app.screens

internal class OpenSignInsAction(private val screen: Screen) : () -> Unit {
    override fun invoke() = screen.go("/panel/security?lock=signins")
}
