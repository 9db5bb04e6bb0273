/*
 * Click handler that switches the purchase's delivery choice to "send" and redraws the buy step.
 * It writes the shared delivery holder first, then calls Buy.nextDraw with every other captured
 * value unchanged, so the redraw keeps the draft, address and error state.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.Field

import org.json.JSONObject

import kotlin.jvm.internal.Ref

class BuyNextDrawAction5(private val delivery:Ref.ObjectRef<String>, private val addressField:Ref.ObjectRef<Field?>, private val draft:HashMap<String,String>, private val address:Ref.ObjectRef<String>, private val screen:Screen, private val nets:List<JSONObject>, private val pick:JSONObject, private val deliver:Boolean, private val way:String, private val code:String, private val err:String, private val errAt:String, private val keep:Boolean, private val v:JSONObject, private val ways:List<JSONObject>, private val method:Ref.ObjectRef<String>, private val company:Boolean, private val backTo:String, private val net:Ref.ObjectRef<String>, private val short:String, private val hasTransfer:Boolean, private val byToman:Boolean, private val typed:JSONObject): ()->Unit {
    override fun invoke(){
        // The holder is shared with the caller, so nextDraw and any other handler built on the
        // same Ref see this write.
        delivery.element="send"
                                            Buy.nextDraw(addressField, draft, address, screen, nets, pick, deliver, delivery, way, code, err, errAt, keep, v, ways, method, company, backTo, net, short, hasTransfer, byToman, typed, true)
    }
}
