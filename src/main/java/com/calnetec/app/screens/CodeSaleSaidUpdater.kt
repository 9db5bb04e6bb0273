package com.calnetec.app.screens

import android.widget.TextView

// Keeps the shown words up to date, setting the text only when it changed.
internal class CodeSaleSaidUpdater(
    private val said: TextView,
    private val screen: Screen,
    private val words: String) : () -> Boolean {
  override fun invoke(): Boolean {
    val now = codeSaleGrown(screen, words)
    // Only changed text is set, so unchanged ticks skip setText and its relayout.
    if (said.text.toString() != now) said.text = now
    return true
  }
}
