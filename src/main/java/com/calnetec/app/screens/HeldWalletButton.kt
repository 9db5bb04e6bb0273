/*
 * The deposit button handler opens a sheet with the deposit title. HeldWalletSheet later builds
 * its options from hasWallet and me.
 */
package com.calnetec.app.screens

import android.view.View
import org.json.JSONObject

internal class HeldWalletButton(
    private val s: Screen,
    private val hasWallet: Boolean,
    private val me: JSONObject?,
) : (View) -> Unit {
    override fun invoke(it: View) {
        s.act.sheet("واریز", body = HeldWalletSheet(hasWallet, me, s))
    }
}
