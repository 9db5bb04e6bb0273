/*
 * Click handler that calls act.reset with the wallet panel path.
 */
package com.calnetec.app.screens

import android.view.View

internal class TradeDrawWalletClick(private val stage: Screen) : (View) -> Unit {
    override fun invoke(it: View) { stage.act.reset("/panel/wallet") }
}
