/*
 * Sends the screen to the withdraw detail page for the stored reference.
 */
package com.calnetec.app.screens

internal class MoveToWithdraw(private val screen: Screen, private val ref: Long) : () -> Unit {
  override fun invoke() {
    screen.go("/panel/coins/withdraw/$ref")
  }
}
