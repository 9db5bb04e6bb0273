/*
 * Click handler that calls act.reset with the root panel path.
 */
package com.calnetec.app.screens

import android.view.View

internal class TradeShutHome(private val s: Screen) : (View) -> Unit {
    override fun invoke(it: View) { s.act.reset("/panel") }
}
