/*
 * Opens the next target on click; an empty string makes clicks do nothing.
 */
package com.calnetec.app.screens

import android.view.View

internal class HistoryNextClick(private val next: String, private val screen: Screen) : (View) -> Unit {
  override fun invoke(it: View) { if (next.isNotEmpty()) screen.act.open(next, false) }
}
