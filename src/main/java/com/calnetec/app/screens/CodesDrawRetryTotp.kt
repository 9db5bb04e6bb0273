/*
 * Switches the totp entry between its normal and recovery forms, unless a send is pending. The
 * flag is flipped in the shared recovery ref, and any typed totp value is removed so text from one
 * form never counts for the other. The message is then cleared and the step redrawn.
 */
package com.calnetec.app.screens

import android.widget.TextView

import org.json.JSONObject

import kotlin.jvm.internal.Ref

class CodesDrawRetryTotp(private val recovery: Ref.BooleanRef, private val typed: HashMap<String, String>, private val said: Ref.ObjectRef<String>, private val go: Ref.ObjectRef<TextView>, private val screen: Screen, private val json: JSONObject, private val at: Ref.ObjectRef<String>, private val need: List<String>, private val taken: HashSet<String>, private val fresh: Ref.BooleanRef, private val open: List<String>, private val id: Long) : () -> Unit {
    override fun invoke() {
        if (codesSending(go)) return
        recovery.element = !recovery.element   // toggle recovery mode
        typed.remove("totp")
        said.element = ""
        screen.codesDraw(json, at, recovery, need, taken, typed, said, fresh, go, open, id)
    }
}
