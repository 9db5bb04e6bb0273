package com.calnetec.app.screens

import kotlin.jvm.internal.Lambda

/**
 * Sends the screen to the wallet withdraw path when invoked.
 */
internal class HomeWithdrawAction(private val screen: Screen) : Lambda<Unit>(0), () -> Unit {
  override fun invoke() {
    screen.go("/panel/wallet/withdraw")
  }
}
