/*
 * Fills a row with three buttons for deposit, withdraw and buy. Deposit and withdraw open sheets,
 * and buy goes straight to a route.
 */
package com.calnetec.app.screens

import android.view.ViewGroup
import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import org.json.JSONObject

/**
 * hasWallet and me are only passed on to the deposit and withdraw handlers, which decide what
 * their sheets offer.
 */
internal class HeldActionRow(
    private val s: Screen,
    private val hasWallet: Boolean,
    private val me: JSONObject?,
) : (LinearLayout) -> Unit {
    override fun invoke(it: LinearLayout) {
        // Each button gets zero width and weight 1, so the three buttons split the row evenly
        // whatever their label lengths.
        button(it, "واریز", Btn.OUTLINE, onClick = HeldWalletButton(s, hasWallet, me))
            .layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        button(it, "برداشت", Btn.HAIR, onClick = HeldWithdrawButton(s, hasWallet))
            .layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        button(it, "خرید", Btn.HAIR, onClick = HeldBuyButton(s))
            .layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
    }
}
