/*
 * Posts the coin code to the sell-address route; the clicked view must be a TextView or the cast
 * throws.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView

internal class PostCoinClick(private val screen: Screen, private val code: String) :
    (View) -> Unit {
    override fun invoke(b: View) {
        screen.post("/panel/sell/address", mapOf("coin" to code), b as TextView)
    }
}
