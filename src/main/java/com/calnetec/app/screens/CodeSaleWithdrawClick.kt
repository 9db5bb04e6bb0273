package com.calnetec.app.screens

import android.view.View

// Withdraw it.
internal class CodeSaleWithdrawClick(private val screen: Screen) : (View) -> Unit {
  override fun invoke(it: View) {
    // Goes to the withdraw page through screen.go instead of act.
    screen.go("/panel/wallet/withdraw")
  }
}
