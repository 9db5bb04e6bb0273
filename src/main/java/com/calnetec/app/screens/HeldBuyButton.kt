/*
 * This click handler calls the activity's reset with the buy panel route and discards the result,
 * since the listener returns Unit.
 */
package com.calnetec.app.screens

import android.view.View

internal class HeldBuyButton(private val s: Screen) : (View) -> Unit {
    override fun invoke(it: View) = s.act.reset("/panel/buy").let { Unit }
}
