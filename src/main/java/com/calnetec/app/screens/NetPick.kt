/*
 * Handles a network pick from the segmented control that OptionCard builds. It writes the chosen
 * value into the shared net holder first, then redraws through Buy.nextDraw with all the captured
 * state and a final true argument. That order matters because the same net holder is passed to
 * nextDraw, so it already carries the new pick when nextDraw runs.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.Field

import java.util.HashMap

import kotlin.jvm.internal.Ref

import org.json.JSONObject

class NetPick(private val net: Ref.ObjectRef<String>, private val addressField: Ref.ObjectRef<Field?>, private val draft: HashMap<String, String>, private val address: Ref.ObjectRef<String>, private val screen: Screen, private val nets: List<JSONObject>, private val pick: JSONObject, private val deliver: Boolean, private val delivery: Ref.ObjectRef<String>, private val way: String, private val code: String, private val err: String, private val errAt: String, private val keep: Boolean, private val v: JSONObject, private val ways: List<JSONObject>, private val method: Ref.ObjectRef<String>, private val company: Boolean, private val backTo: String, private val short: String, private val hasTransfer: Boolean, private val byToman: Boolean, private val typed: JSONObject) : (String) -> Unit {
    override fun invoke(it: String) {
        // it is a network ID, because OptionCard keys each segmented option by the network's ID.
        net.element = it
        Buy.nextDraw(addressField, draft, address, screen, nets, pick, deliver, delivery, way, code, err, errAt, keep, v, ways, method, company, backTo, net, short, hasTransfer, byToman, typed, true)
    }
}
