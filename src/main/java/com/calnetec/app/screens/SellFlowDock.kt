/*
 * Builds the sell flow's bottom dock with one continue button. The button is disabled and dimmed
 * when the sale is not direct; otherwise it starts the sale by passing every captured value to
 * beginSale. The Ref boxes are mutable holders, so changes beginSale makes to refused and at are
 * visible to whoever created the dock.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Sell flow dock: the continue action, locked unless direct. */
private class SellFlowDock(
    val direct: Boolean,
    val refused: Ref.ObjectRef<String?>,
    val at: Ref.IntRef,
    val draft: HashMap<String, String>,
    val screen: Screen,
    val byCode: Boolean,
    val pick: JSONObject?,
    val code: String,
    val name: String,
    val coins: List<JSONObject>,
    val priced: Boolean,
    val v: JSONObject,
    val sales: List<JSONObject>,
    val decimals: Int,
) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // A non-direct dock gets an empty click handler and isEnabled false, so taps do nothing;
        // alpha 0.6 only dims it.
        if (!direct) dock.button("ادامه", Btn.LINE, "lock") { }.apply {
            isEnabled = false
            alpha = 0.6f
        } else
            dock.button("ادامه", Btn.SELL) {
                // fullCoin receives direct, which is always true in this branch.
                beginSale(
                    refused = refused,
                    at = at,
                    draft = draft,
                    screen = screen,
                    byCode = byCode,
                    pick = pick,
                    code = code,
                    name = name,
                    coins = coins,
                    priced = priced,
                    fullCoin = direct,
                    v = v,
                    sales = sales,
                    decimals = decimals,
                )
            }
    }
}
