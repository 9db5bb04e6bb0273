/*
 * Fills the history sheet with menu lines. The toman wallet line appears only when hasWallet is
 * true, while the coins line always does. Each line closes the sheet before navigating.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.menuLine

@Suppress("FunctionName")
internal fun Screen.HeldSheet(hasWallet: Boolean): LinearLayout.(close: () -> Unit) -> Unit {
    return { close ->
        if (hasWallet) menuLine(
            "assets",
            "کیف تومانی: واریزها، برداشت\u200cها و گردش",
            onClick = HeldAssetsAction(close),
        )
        menuLine(
            "coins",
            "ارزها: برداشت\u200cها و گردش",
            onClick = HeldCoinsAction(close),
        )
    }
}
