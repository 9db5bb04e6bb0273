/*
 * Toggles recovery mode, then discards all typed codes and any message. It moves at to the first
 * entry of open and redraws the code inputs through Coins.codesDraw36 with the same shared state.
 */
package com.calnetec.app.screens

import org.json.JSONObject

internal class EnterCodeAction(
    private val recovery: kotlin.jvm.internal.Ref.BooleanRef,
    private val typed: HashMap<String, String>,
    private val said: kotlin.jvm.internal.Ref.ObjectRef<String>,
    private val go: kotlin.jvm.internal.Ref.ObjectRef<android.widget.TextView>,
    private val screen: Screen,
    private val p: JSONObject,
    private val at: kotlin.jvm.internal.Ref.ObjectRef<String>,
    private val need: List<String>,
    private val taken: HashSet<String>,
    private val fresh: kotlin.jvm.internal.Ref.BooleanRef,
    private val open: List<String>,
    private val id: Long,
) : () -> Unit {
    override fun invoke() {
        recovery.element = !recovery.element
        typed.clear()
        said.element = ""
        // If open is empty, at keeps its previous value.
        open.firstOrNull()?.let { at.element = it }
        Coins.codesDraw36(screen, p, at, recovery, need, taken, typed, said, fresh, go, open, id)
    }
}
