/*
 * Adds a green identity-verification button to a dock row; clicking goes to the kyc page through
 * TradeShutIdCheck.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

internal class TradeShutVerify(private val s: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("احراز هویت", Btn.GREEN, "idcard") { TradeShutIdCheck(s)(it) }
    }
}
