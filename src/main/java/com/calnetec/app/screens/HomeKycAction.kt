/*
 * Sends the screen to the KYC panel path when invoked.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Lambda

internal class HomeKycAction(private val screen: Screen) : Lambda<Unit>(0), () -> Unit {
  override fun invoke() {
    screen.go("/panel/kyc")
  }
}
