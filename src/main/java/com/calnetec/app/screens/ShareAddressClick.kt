/*
 * On click, shares the address and memo through Sell.share, ignoring the clicked view.
 */
package com.calnetec.app.screens

import android.view.View

internal class ShareAddressClick(
    private val screen: Screen,
    private val address: String,
    private val memo: String,
) : (View) -> Unit {
    override fun invoke(it: View) = Sell.share(screen, address, memo)
}
