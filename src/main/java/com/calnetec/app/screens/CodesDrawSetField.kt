/*
 * Copies the field's current value into typed under here, then repaints the confirm button. Input
 * is ignored while a send is pending.
 */
package com.calnetec.app.screens

import android.widget.TextView

import com.calnetec.app.ui.Field

import kotlin.jvm.internal.Ref

class CodesDrawSetField(private val typed: HashMap<String, String>, private val here: String, private val rec: Field, private val go: Ref.ObjectRef<TextView>, private val open: List<String>, private val recovery: Ref.BooleanRef) : () -> Unit {
    override fun invoke() {
        if (codesSending(go)) return
        typed[here] = rec.value
        codesPaintGo(go, open, recovery, typed)
    }
}
