/*
 * Handles one keypad key for the code box named by here. Each key updates the boxes, stores their
 * code in the shared typed map and refreshes the spoken description. A leftover message in said is
 * cleared and the hint under the boxes restored. Reaching six digits, or changing a code that was
 * full, redraws the whole step through screen.codesDraw. Any other key only repaints the confirm
 * button.
 */
package com.calnetec.app.screens

import android.widget.TextView

import com.calnetec.app.ui.CodeBoxes
import com.calnetec.app.ui.Look

import kotlin.jvm.internal.Ref

import org.json.JSONObject

class CodesDrawKeyHandler(private val typed: HashMap<String, String>, private val here: String, private val boxes: CodeBoxes, private val said: Ref.ObjectRef<String>, private val under: TextView, private val look: Look, private val open: List<String>, private val go: Ref.ObjectRef<TextView>, private val fresh: Ref.BooleanRef, private val stage: Screen, private val json: JSONObject, private val to: String, private val recovery: Ref.BooleanRef, private val at: Ref.ObjectRef<String>, private val screen: Screen, private val need: List<String>, private val taken: HashSet<String>, private val id: Long) : (String) -> Unit {
    override fun invoke(k: String) {
        // Keys are ignored while a send is pending.
        if (codesSending(go)) return
        // Read before the key is applied, so a code that drops from six digits to fewer still
        // triggers a full redraw.
        val was = (typed[here] ?: "").length == 6
        boxes.key(k)
        typed[here] = boxes.code
        boxes.contentDescription = "کد " + codesName(here) + "، ${boxes.code.length} رقم از 6 وارد شده"
        if (said.element.isNotEmpty()) {
            said.element = ""
            under.setTextColor(look.ink2)
            under.text = codesAbout(fresh, stage, json, to, look)
        }
        if (boxes.code.length == 6) {
            // Move on to the first open code that is not yet full.
            val next = open.firstOrNull { !codesFull(recovery, typed, it) }
            // If every open code is full, at stays put. For example, with open = sms and mail, sms
            // just filled and mail empty, at moves to mail.
            if (next != null) at.element = next
            screen.codesDraw(json, at, recovery, need, taken, typed, said, fresh, go, open, id)
        } else if (was) screen.codesDraw(json, at, recovery, need, taken, typed, said, fresh, go, open, id)
        else codesPaintGo(go, open, recovery, typed)
    }
}
