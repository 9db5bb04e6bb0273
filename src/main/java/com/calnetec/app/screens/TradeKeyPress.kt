/*
 * Applies one keypad key to the trade amount in typed, then repaints through paint, which must be
 * set before any key press. Keys are ignored while sending, and any refusal message is cleared.
 * Toman mode accepts only whole digits, up to 12 characters.
 */
package com.calnetec.app.screens

import android.widget.TextView
import com.calnetec.app.screens.Trade.boxSending
import kotlin.jvm.internal.Ref

internal class TradeKeyPress(
  private val refused: Ref.ObjectRef<String>,
  private val typed: Ref.ObjectRef<String>,
  private val by: Ref.ObjectRef<String>,
  private val dec: Int,
  private val paint: Ref.ObjectRef<(() -> Unit)?>,
  private val go: Ref.ObjectRef<TextView?>,
) : (String) -> Unit {
  override fun invoke(k: String) {
    if (go.element.boxSending()) return
    refused.element = ""
    when {
      k == "del" -> typed.element = typed.element.dropLast(1)
      k == "clear" -> typed.element = ""
      by.element == "toman" -> {
        if (k.all { it in '0'..'9' } && typed.element.length + k.length <= 12) {
          // Leading zeros are not added to an empty amount.
          if (typed.element.isNotEmpty() || !k.all { it == '0' }) typed.element += k
        }
      }
      // The point is added only when dec allows decimals and none exists yet; on an empty amount
      // it gives "0.".
      k == "." -> if (dec > 0 && '.' !in typed.element) {
        typed.element = (typed.element.ifEmpty { "0" }) + "."
      }
      k.length == 1 && k[0] in '0'..'9' -> {
        val i = typed.element.indexOf('.')
        // A lone zero is replaced rather than extended, so "0" then "7" gives "7".
        if (typed.element == "0") {
          if (k != "0") typed.element = k
        } else if (typed.element.length < 16 && (i < 0 || typed.element.length - i <= dec)) {
          typed.element += k
        }
      }
    }
    (paint.element ?: throw UninitializedPropertyAccessException("lateinit property paint has not been initialized")).invoke()
  }
}
