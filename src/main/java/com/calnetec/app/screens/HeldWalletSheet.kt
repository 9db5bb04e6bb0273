/*
 * Builds the deposit sheet's menu: a toman top-up line when there is a wallet, and a coin
 * deposit-and-convert line when the profile's sell flag is set. Each action gets the sheet's close
 * callback so it dismisses the sheet before navigating.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.flag
import com.calnetec.app.ui.menuLine
import org.json.JSONObject

internal class HeldWalletSheet(
    private val hasWallet: Boolean,
    private val me: JSONObject?,
    private val s: Screen,
) : (LinearLayout, () -> Unit) -> Unit {
    override fun invoke(sheet: LinearLayout, close: () -> Unit) {
        if (hasWallet) menuLine(sheet, "dep", "واریز تومان به کیف پول", onClick = HeldTopUpAction(close, s))
        // A null profile hides the sell option. If neither condition holds, the sheet shows no
        // lines.
        if (me != null && flag(me, "sell")) {
            menuLine(sheet, "coins", "واریز ارز و تبدیل به تومان", onClick = HeldSellAction(close, s))
        }
    }
}
