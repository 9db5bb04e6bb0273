/*
 * Opens the security route with the devices lock selected.
 */
package com.calnetec.app.screens

internal class OpenDevicesAction(private val screen: Screen) : () -> Unit {
    override fun invoke() = screen.go("/panel/security?lock=devices")
}
