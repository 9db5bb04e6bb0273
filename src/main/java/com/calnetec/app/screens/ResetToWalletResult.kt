/*
 * Resets navigation to the wallet panel route, then always returns true to its caller.
 */
package com.calnetec.app.screens

internal class ResetToWalletResult(
    private val screen: Screen,
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        screen.act.reset("/panel/wallet")
        return true
    }
}
