/*
 * Opens the previous target on click, ignoring clicks while that target is empty.
 */
package com.calnetec.app.screens

import android.view.View

internal class HistoryPrevClick(private val prev: String, private val screen: Screen) : (View) -> Unit {
  override fun invoke(it: View) { if (prev.isNotEmpty()) screen.act.open(prev, false) }
}
