/*
 * Edits the drafted amount, stored as a digit string under "toman", from keypad keys. Every key,
 * even an ignored one, clears the refusal message and repaints through paint with the amount view,
 * meter and range label.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.ui.AmountView
import com.calnetec.app.ui.Meter
import kotlin.jvm.internal.Ref

/** Applies a keypad key to the drafted amount and repaints. */
internal class WalletTopupKeypadKey(val draft: HashMap<String, String>, val refused: Ref.ObjectRef<String>, val amount: AmountView,
    val meter: Ref.ObjectRef<Meter?>, val max: Long, val min: Long,
    val range: Ref.ObjectRef<TextView?>) : (String) -> Unit {
    override fun invoke(k: String) {
        var s = draft["toman"] ?: ""
        when {
            // Deleting from an empty string leaves it empty.
            k == "del" -> s = s.dropLast(1)
            k == "clear" -> s = ""
            // A key is accepted only if it is all digits and the result stays within 12
            // characters. For example, "123456789" plus "000" gives 12 and is accepted, while a
            // further "0" is dropped.
            k.all { c -> c in '0'..'9' } && s.length + k.length <= 12 -> {
                // Leading zeros are not added to an empty amount
                if (s.isEmpty() && k.all { it == '0' }) {
                    draft["toman"] = s; refused.element = ""
                    paint(draft, amount, meter, max, min,
                        range, refused)
                    return
                }
                s += k
            }
            else -> Unit
        }
        draft["toman"] = s; refused.element = ""
        paint(draft, amount, meter, max, min, range, refused)
    }
}
