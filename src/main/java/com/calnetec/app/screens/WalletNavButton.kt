/*
 * Adds an outlined button to a dock that resets navigation to the wallet panel route through
 * WalletNavClick when clicked. It keeps default layout params, unlike the weighted wallet button
 * in the receipt dock.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class WalletNavButton(
    private val screen: Screen,
) : Function1<LinearLayout, Unit> {
    override fun invoke(dock: LinearLayout) {
        dock.button(
            "رفتن به کیف پول", Btn.LINE, onClick =
                    WalletNavClick(
                        screen
                    )
        )
    }
}
