/*
 * Adds one green dock button for a verified user: buying when a card is on file, otherwise card
 * registration, each click handled by its own class.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class KycVerifiedOnly1(
    private val cardOk: Boolean,
    private val s: Screen
) : Function1<LinearLayout, Unit> {
    override fun invoke(dock: LinearLayout) {
        if (cardOk) dock.button("رفتن به خرید", Btn.GREEN, onClick = KycVerifiedOnly11(s))
        else dock.button("قدم بعد: ثبت کارت بانکی", Btn.GREEN, onClick = KycVerifiedOnly12(s))
    }
}
