/*
 * Turns keypad keys into edits of the drafted toman amount.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref

// Keypad input: digits append (at most 12, no leading zeros), "del" drops one, "clear" empties.
internal class WithdrawDigitKey(
    private val draft: HashMap<String, String>,
    private val refused: Ref.ObjectRef<String>,
    private val paint: Ref.ObjectRef<() -> Unit>,
) : (String) -> Unit {
    override fun invoke(k: String) {
        val t = draft["toman"].orEmpty()
        val next = when (k) {
            "del" -> t.dropLast(1)
            "clear" -> ""
            else -> if (k.all { it in '0'..'9' } && t.length + k.length <= 12) {
                // A zero typed into an empty draft is ignored, so typing 0 then 5 gives 5, not 05.
                if (t.isEmpty() && k.all { it == '0' }) t else t + k
            } else t
        }
        // Every key, even a rejected one, clears the refusal and repaints.
        draft["toman"] = next; refused.element = ""; paint.element()
    }
}
