/*
 * Fills the order dock according to the selected payment method. For wallet it first adds a
 * balance line. For every method it then adds a green proceed button, whose click sends the order
 * through BuyNextClick.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.button
import java.util.HashMap
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Method-aware dock action: the wallet balance line (wallet method) and
 * the proceed button, labelled for the chosen payment method. */
internal class BuyNextDock(private val method: Ref.ObjectRef<String>, private val v: JSONObject, private val keep: Boolean, private val deliver: Boolean, private val delivery: Ref.ObjectRef<String>, private val thisStage: Screen, private val typed: JSONObject, private val net: Ref.ObjectRef<String>, private val addressField: Ref.ObjectRef<Field?>, private val draft: HashMap<String, String>) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        if (method.element == "wallet")
            with(Buy) { dock.sub("موجودی کیف پول: " + str(v, "WalletToman") + " تومان") }
        // Any method other than wallet or transfer, including an empty one, falls back to the
        // payment gateway label.
        val proceedLabel = when (method.element) {
            "wallet" -> "پرداخت از کیف پول"
            "transfer" -> "ادامه و واریز به حساب صرافی"
            else -> "رفتن به درگاه پرداخت"
        }
        // The third argument is "wallet" for the wallet method and an empty string otherwise.
        dock.button(proceedLabel, Btn.GREEN, method.element.takeIf { it == "wallet" }.orEmpty(), onClick = BuyNextClick(keep, deliver, delivery, thisStage, typed, v, net, addressField, method, draft))
    }
}
