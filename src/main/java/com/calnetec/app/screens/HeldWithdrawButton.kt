/*
 * The withdraw button handler opens the withdraw sheet, passing hasWallet so the sheet decides
 * whether to offer toman withdrawal.
 */
package com.calnetec.app.screens

import android.view.View

internal class HeldWithdrawButton(private val s: Screen, private val hasWallet: Boolean) : (View) -> Unit {
    override fun invoke(it: View) {
        s.act.sheet("برداشت", body = HeldWithdrawSheet(hasWallet, s))
    }
}
