/*
 * Styles a given LinearLayout as a card-like column with a Kit.glass2 background, dp-based padding
 * and a 64 dp minimum height.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout

import com.calnetec.app.ui.Kit

class GlassColumn(private val c: Context) : (LinearLayout) -> Unit {
  override fun invoke(column: LinearLayout) {
    column.background = Kit.glass2(c, 18f, false)
    column.setPadding(Kit.dp(c, 14), Kit.dp(c, 10), Kit.dp(c, 14), Kit.dp(c, 12))
    column.minimumHeight = Kit.dp(c, 64)
  }
}
