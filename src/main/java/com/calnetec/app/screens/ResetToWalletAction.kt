/*
 * No-argument action that resets the screen's navigation to the wallet panel route.
 */
package com.calnetec.app.screens

internal class ResetToWalletAction(
    private val screen: Screen,
) : Function0<Unit> {
    override fun invoke() {
        screen.act.reset("/panel/wallet")
    }
}
