/*
 * Menu action that only runs the sheet's close callback and never calls go on any screen.
 */
package com.calnetec.app.screens

internal class WalletAssetsLineAction(private val close: () -> Unit) : () -> Unit {
    override fun invoke() = close()
}
