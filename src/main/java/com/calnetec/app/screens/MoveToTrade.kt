/*
 * Sends the screen to the trade page for the stored reference.
 */
package com.calnetec.app.screens

internal class MoveToTrade(private val screen: Screen, private val ref: Long) : () -> Unit {
  override fun invoke() {
    screen.go("/panel/trade/$ref")
  }
}
