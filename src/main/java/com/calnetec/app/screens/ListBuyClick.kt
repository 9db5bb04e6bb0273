/*
 * Click handler that sends the screen to the buy page.
 */
package com.calnetec.app.screens

import android.view.View

internal class ListBuyClick(private val s: Screen) : (View) -> Unit {
    override fun invoke(v: View) { s.go("/panel/buy") }
}
