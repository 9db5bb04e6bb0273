/*
 * Builds and sends the order confirmation. It refuses to go on when a delivery method is required
 * but unset. Otherwise it gathers the asset, basis, amounts, network, delivery, address and
 * payment method into an ordered map and posts it to the buy-next endpoint with the pressed
 * button.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import com.calnetec.app.core.obj
import com.calnetec.app.core.str
import com.calnetec.app.ui.Field
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Confirm action: checks that a delivery method was chosen, collects the
 * order fields, network and method into a payload and posts it to the
 * next step of the buy flow. */
internal class BuyNextClick(private val keep: Boolean, private val deliver: Boolean, private val delivery: Ref.ObjectRef<String>, private val thisStage: Screen, private val typed: JSONObject, private val v: JSONObject, private val net: Ref.ObjectRef<String>, private val addressField: Ref.ObjectRef<Field?>, private val method: Ref.ObjectRef<String>, private val draft: HashMap<String, String>) : (View) -> Unit {
    override fun invoke(b: View) {
        // A choice is required only for orders that are not kept as balance and need delivery; an
        // empty delivery string means none was picked.
        if (!keep && deliver && delivery.element.isEmpty()) {
            thisStage.act.toast("روش دریافت را انتخاب کنید.")
            return
        }
        val f = LinkedHashMap<String, String>()
        f["asset"] = str(typed, "Asset")
        f["by"] = str(typed, "By")
        f["amount"] = str(typed, "Amount")
        f["toman"] = str(typed, "Toman")
        if (keep) {
            // Kept orders take the network from KeepNet's ID, or an empty string when KeepNet is
            // absent, and always deliver to balance.
            f["net"] = obj(v, "KeepNet")?.let { str(it, "ID") }.orEmpty()
            f["delivery"] = "balance"
        } else {
            f["net"] = net.element
            if (delivery.element.isNotEmpty()) f["delivery"] = delivery.element
            // The typed address is also copied into the shared draft map.
            addressField.element?.let { afld -> f["address"] = afld.value; draft["address"] = afld.value }
        }
        f["method"] = method.element
        thisStage.post("/panel/buy/next", f, b as TextView)
    }
}
