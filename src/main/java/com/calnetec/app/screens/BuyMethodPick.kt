/*
 * Handles a payment-method choice by storing the chosen key in the shared method reference and
 * then asking Buy.nextDraw to rebuild the order view. All other captured inputs, including the
 * draft map and the address field, are passed back to the redraw as captured.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.Field
import java.util.HashMap
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Selects a payment method and redraws the order with it checked. */
private class BuyMethodPick(private val method: Ref.ObjectRef<String>, private val addressField: Ref.ObjectRef<Field?>, private val draft: HashMap<String, String>, private val address: Ref.ObjectRef<String?>, private val s: Screen, private val nets: List<JSONObject>, private val pick: JSONObject, private val deliver: Boolean, private val delivery: Ref.ObjectRef<String>, private val way: String?, private val code: String?, private val err: String, private val errAt: String?, private val keep: Boolean, private val v: JSONObject, private val ways: List<JSONObject>, private val company: Boolean, private val backTo: String, private val net: Ref.ObjectRef<String>, private val short: String, private val hasTransfer: Boolean, private val byToman: Boolean, private val typed: JSONObject) : (String) -> Unit {
    override fun invoke(k: String) {
        method.element = k
        // The write must come first, because nextDraw receives the same method reference and reads
        // the new choice from it.
        Buy.nextDraw(addressField, draft, address, s, nets, pick, deliver, delivery, way, code, err, errAt, keep, v, ways, method, company, backTo, net, short, hasTransfer, byToman, typed, replace = true)
    }
}
