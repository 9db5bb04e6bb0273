/*
 * Sends the screen to the wallet top-up path when invoked.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Lambda

internal class HomeDepositAction(private val screen: Screen) : Lambda<Unit>(0), () -> Unit {
  override fun invoke() {
    screen.go("/panel/wallet/topup")
  }
}
