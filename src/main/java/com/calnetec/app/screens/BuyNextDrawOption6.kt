/*
 * Fills the option card for sending to an address. It adds a problem alert read from pick,
 * followed by the address section that NextDraw2.addressPart builds.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout

import com.calnetec.app.core.str
import com.calnetec.app.ui.Field
import com.calnetec.app.ui.alert
import com.calnetec.app.ui.Tone

import kotlin.jvm.internal.Ref

import org.json.JSONObject

class BuyNextDrawOption6(private val pick:JSONObject, private val code:String, private val address:Ref.ObjectRef<String>, private val cur:JSONObject, private val errAt:String, private val err:String, private val addressField:Ref.ObjectRef<Field?>, private val c:Context): (LinearLayout)->Unit {
    override fun invoke(optionCard:LinearLayout){
        // address and addressField are passed in as the same Ref objects the caller holds.
        // Anything addressPart stores in them is what later redraws read.
        optionCard.alert(str(pick,"Problem"), Tone.BAD); NextDraw2.addressPart(optionCard, code, address, cur, errAt, err, addressField, pick, c)
    }
}
