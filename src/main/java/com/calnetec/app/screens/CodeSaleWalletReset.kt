package com.calnetec.app.screens

// Back to the wallet.
internal class CodeSaleWalletReset(private val screen: Screen) : () -> Unit {
  override fun invoke() {
    // Goes to the wallet with act.reset, not act.open.
    screen.act.reset("/panel/wallet")
  }
}
