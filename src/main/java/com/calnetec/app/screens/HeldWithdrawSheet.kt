/*
 * Builds the withdraw sheet's menu, and each line closes the sheet before it navigates.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.menuLine

internal class HeldWithdrawSheet(private val hasWallet: Boolean, private val s: Screen) :
    (LinearLayout, () -> Unit) -> Unit {
    override fun invoke(sheet: LinearLayout, close: () -> Unit) {
        if (hasWallet) menuLine(
            sheet, "wd", "برداشت تومان به حساب بانکی",
            onClick = HeldWithdrawAction(close, s),
        )
        // The coin send line is always added, so the sheet is never empty without a wallet. The
        // toman line, when present, comes first.
        menuLine(sheet, "send", "برداشت ارز به آدرس", onClick = HeldSendAction(close, s))
    }
}
