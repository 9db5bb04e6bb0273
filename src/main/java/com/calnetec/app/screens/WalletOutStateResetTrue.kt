/*
 * Resets the screen's act to "/panel/wallet", then always returns true to its caller.
 */
package com.calnetec.app.screens

internal class WalletOutStateResetTrue(
    private val s: Screen,
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        s.act.reset("/panel/wallet")
        return true
    }
}
