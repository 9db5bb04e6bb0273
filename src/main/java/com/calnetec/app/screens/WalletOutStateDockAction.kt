/*
 * A click handler that ignores the tapped view and resets the screen's act to "/panel/wallet".
 */
package com.calnetec.app.screens

import android.view.View

internal class WalletOutStateDockAction(
    private val s: Screen,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        s.act.reset("/panel/wallet")
    }
}
