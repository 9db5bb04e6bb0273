/*
 * Builds the wallet screen's button row from server flags. A top-up button is added only when
 * TopupOpen is set, and a withdraw button only when HasMoney is set.
 */
package com.calnetec.app.screens

import android.view.ViewGroup
import android.widget.LinearLayout
import com.calnetec.app.core.flag
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import org.json.JSONObject

internal class WalletActionRow(
    private val json: JSONObject,
    private val screen: Screen,
) : (LinearLayout) -> Unit {

    override fun invoke(row: LinearLayout) {
                // Each button added gets zero width and weight 1, so the buttons present share the
                // row evenly. With one flag set, that button takes the whole width; with neither,
                // the row stays empty.
                if (json.flag("TopupOpen")) row.button(
                    "واریز", Btn.OUTLINE, listener = WalletTopupClick(screen),
                ).layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                if (json.flag("HasMoney")) row.button(
                    "برداشت", Btn.HAIR, listener = WalletWithdrawClick(screen),
                ).layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
    }
}
