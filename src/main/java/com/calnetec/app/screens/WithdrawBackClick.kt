/*
 * Click handler that resets navigation to the wallet panel route, whichever view was clicked.
 */
package com.calnetec.app.screens

import android.view.View

internal class WithdrawBackClick(
    private val screen: Screen,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        screen.act.reset("/panel/wallet")
    }
}
