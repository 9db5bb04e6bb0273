/*
 * Resets navigation to the wallet page through act.reset.
 */
package com.calnetec.app.screens

import android.view.View

// My wallet.
internal class CodeSaleWalletOpen(private val screen: Screen) : (View) -> Unit {
  override fun invoke(it: View) {
    screen.act.reset("/panel/wallet")
  }
}
