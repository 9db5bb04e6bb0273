package com.calnetec.app.screens

import kotlin.jvm.internal.Lambda

/**
 * Sends "app:more", not a "/panel" path like the other actions.
 */
internal class HomeMoreAction(private val screen: Screen) : Lambda<Unit>(0), () -> Unit {
  override fun invoke() {
    screen.go("app:more")
  }
}
