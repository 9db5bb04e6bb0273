/*
 * Sends the withdrawal confirmation when the confirm button is clicked, but only once codesReady
 * accepts the open codes, the recovery flag and the typed values.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView

import kotlin.jvm.internal.Ref

class CodesDrawConfirmClick(private val stage: Screen, private val id: Long, private val typed: HashMap<String, String>, private val open: List<String>, private val recovery: Ref.BooleanRef) : (View) -> Unit {
    override fun invoke(x: View) {
        if (!codesReady(open, recovery, typed)) return
        // Missing sms, mail or totp entries are sent as empty strings, and the clicked view goes
        // to stage.post as a TextView.
        stage.post("/panel/coins/withdraw/${id}/confirm", mapOf(
            "sms" to (typed["sms"] ?: ""), "mail" to (typed["mail"] ?: ""), "totp" to (typed["totp"] ?: "")
        ), x as TextView)
    }
}
