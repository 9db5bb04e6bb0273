/*
 * Handles picking a code tab. Picking a code found in taken, or picking while a send is pending,
 * does nothing. Otherwise the code becomes current in at, the old message is dropped and
 * screen.codesDraw redraws the whole step so the choice shows.
 */
package com.calnetec.app.screens

import android.widget.TextView

import org.json.JSONObject

import kotlin.jvm.internal.Ref

class CodesDrawPick(private val taken: HashSet<String>, private val at: Ref.ObjectRef<String>, private val said: Ref.ObjectRef<String>, private val go: Ref.ObjectRef<TextView>, private val screen: Screen, private val json: JSONObject, private val recovery: Ref.BooleanRef, private val need: List<String>, private val typed: HashMap<String, String>, private val fresh: Ref.BooleanRef, private val open: List<String>, private val id: Long) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it in taken || codesSending(go)) return
        at.element = it
        said.element = ""   // clear the previous message
        screen.codesDraw(json, at, recovery, need, taken, typed, said, fresh, go, open, id)
    }
}
