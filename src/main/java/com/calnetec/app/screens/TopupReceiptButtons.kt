/*
 * Adds two outlined buttons to a dock layout. One shows an image icon and opens the receipt route
 * for the given top-up id; the other resets navigation to the wallet.
 */
package com.calnetec.app.screens

import android.view.ViewGroup
import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class TopupReceiptButtons(
    private val screen: Screen,
    private val id: Long,
) : Function1<LinearLayout, Unit> {
    override fun invoke(dock: LinearLayout) {
        dock.button("دیدن رسید", Btn.LINE, icon = "image", onClick =
                    ReceiptClick(
                        screen,
                        id
                    ))
        // Zero width with weight 1.3 sizes this button from the dock's spare width rather than
        // from its text. The receipt button keeps whatever params button() gives it.
        dock.button(
            "رفتن به کیف پول", Btn.LINE, onClick =
                    ReceiptWalletClick(
                        screen
                    )
        ).layoutParams =
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.3f)
    }
}
