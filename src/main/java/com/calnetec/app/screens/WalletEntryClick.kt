/*
 * Click action that puts the entry's numeric ID in the topup query of the wallet path and passes
 * that path to go.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.num
import org.json.JSONObject

internal class WalletEntryClick(
    private val screen: Screen,
    private val json: JSONObject,
) : () -> Unit {

    override fun invoke() = screen.go("/panel/wallet?topup=${json.num("ID")}")
}
