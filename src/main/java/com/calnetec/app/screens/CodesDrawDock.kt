/*
 * Builds the dock at the bottom of the withdrawal code step: a muted note, then a green confirm
 * button.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.button
import com.calnetec.app.ui.text

import kotlin.jvm.internal.Ref

class CodesDrawDock(private val look: Look, private val go: Ref.ObjectRef<TextView>, private val c: Context, private val stage: Screen, private val id: Long, private val typed: HashMap<String, String>, private val open: List<String>, private val recovery: Ref.BooleanRef) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.text("با تأیید، مقدار از موجودی شما کم می\u200cشود و ارسال انجام می\u200cشود.", 12f, look.mut, decimal = true, build = CodesDrawNoteStyle(c))
        // The button is kept in the shared go ref so that key handlers and codesPaintGo can reach
        // it later. Its click runs CodesDrawConfirmClick over the same shared state.
        go.element = dock.button("تأیید برداشت", Btn.GREEN, "check",
            onClick = CodesDrawConfirmClick(stage, id, typed, open, recovery))
        // Called only after go holds the new button, so codesPaintGo works on this button and not
        // on one from an earlier draw.
        codesPaintGo(go, open, recovery, typed)
    }
}
