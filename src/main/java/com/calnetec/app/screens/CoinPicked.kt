/*
 * Closes the sheet on a pick, then opens the withdraw page for the chosen asset unless it is
 * already the current code.
 */
package com.calnetec.app.screens

internal class CoinPicked(
  private val close: () -> Unit,
  private val code: String,
  private val screen: Screen,
) : (String) -> Unit {
  override fun invoke(k: String) {
    close()
    if (k != code) screen.act.open("/panel/coins/withdraw?asset=" + k, false)
  }
}
