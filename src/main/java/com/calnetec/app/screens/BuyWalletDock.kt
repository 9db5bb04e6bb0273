package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import org.json.JSONObject

/** Wallet top-up dock: shows the wallet balance and a button to top up
 * the wallet by the missing amount. */
internal class BuyWalletDock(private val v: JSONObject, private val thisStage: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // The balance line is added before the button, so it sits above it in the dock.
        with(Buy) { dock.sub("موجودی کیف پول: " + str(v, "WalletToman") + " تومان") }
        // The handler reads ShortBy from this same v when tapped.
        dock.button("واریز به کیف پول", Btn.GREEN, icon = "in", onClick = BuyTopupClick(thisStage, v))
    }
}
