/*
 * Handles the paste link. It reads the clipboard and passes it through Fa.digits. When exactly six
 * characters result, it stores them as the code for here, moves at forward and redraws the inputs.
 * Any other length only shows a message that no six-digit code was copied, and nothing else
 * changes.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.Fa
import com.calnetec.app.ui.Kit
import org.json.JSONObject

internal class PasteCodeAction(
    private val c: android.content.Context,
    private val stage: Screen,
    private val typed: HashMap<String, String>,
    private val here: String,
    private val open: List<String>,
    private val said: kotlin.jvm.internal.Ref.ObjectRef<String>,
    private val go: kotlin.jvm.internal.Ref.ObjectRef<android.widget.TextView>,
    private val recovery: kotlin.jvm.internal.Ref.BooleanRef,
    private val at: kotlin.jvm.internal.Ref.ObjectRef<String>,
    private val screen: Screen,
    private val p: JSONObject,
    private val need: List<String>,
    private val taken: HashSet<String>,
    private val fresh: kotlin.jvm.internal.Ref.BooleanRef,
    private val id: Long,
) : () -> Unit {
    override fun invoke() {
        val s = Fa.digits(Kit.pasted(c))
        // The clipboard is read first. When Coins.codesSending(go) is true, the paste is then
        // dropped without any message.
        if (Coins.codesSending(go)) return
        if (s.length == 6) {
            typed[here] = s
            // at moves to the first entry of open whose code Coins.codesFull does not report as
            // full. For example, if only the second entry is still open, at becomes that entry. If
            // every entry is full, at keeps its value.
            val nextFree = open.firstOrNull { !Coins.codesFull(recovery, typed, it) }
            if (nextFree != null) at.element = nextFree
            said.element = ""
            Coins.codesDraw36(screen, p, at, recovery, need, taken, typed, said, fresh, go, open, id)
        } else {
            stage.act.say("کدی 6 رقمی کپی نشده است.")
        }
    }
}
