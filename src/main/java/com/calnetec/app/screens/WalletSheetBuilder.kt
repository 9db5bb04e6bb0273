/*
 * Fills the history sheet with menu lines whose actions all receive the sheet's close callback.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.menuLine

internal class WalletSheetBuilder(
    private val coinsToo: Boolean,
    private val screen: Screen,
) : (LinearLayout, () -> Unit) -> Unit {

    override fun invoke(sheet: LinearLayout, close: () -> Unit) {
        sheet.menuLine(
            "assets",
            "کیف تومانی: واریزها، برداشت‌ها و گردش",
            action = WalletAssetsLineAction(close),
        )
        // The coins line is added only when coinsToo is true; otherwise the sheet holds just the
        // wallet line.
        if (coinsToo) {
            sheet.menuLine(
                "coins",
                "ارزها: برداشت‌ها و گردش",
                action = WalletCoinsLineAction(close, screen),
            )
        }
    }
}
