/*
 * A callback that takes no arguments and resets the screen's act to "/panel/wallet".
 */
package com.calnetec.app.screens

internal class WalletOutStateReset(
    private val s: Screen,
) : Function0<Unit> {
    override fun invoke() {
        s.act.reset("/panel/wallet")
    }
}
