/*
 * Click action that puts Wallet.outKey of the withdrawal in the out query of the wallet path and
 * passes that path to go.
 */
package com.calnetec.app.screens

import org.json.JSONObject

internal class WalletOutClick(
    private val screen: Screen,
    private val json: JSONObject,
) : () -> Unit {

    override fun invoke() = screen.go("/panel/wallet?out=${Wallet.outKey(json)}")
}
