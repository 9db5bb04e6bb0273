/*
 * Opens the history sheet on the screen's activity, letting WalletSheetBuilder fill it and passing
 * on whether the coins line appears.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.Host

internal class WalletDateSheetOpener(
    private val screen: Screen,
    private val coinsToo: Boolean,
) : () -> Unit {

    /**
     * The `as` cast throws ClassCastException if the screen's act is not a Host.
     */
    override fun invoke() {
        (screen.act as Host).sheet(
            title = "تاریخچه",
            builder = WalletSheetBuilder(coinsToo, screen),
        )
    }
}
