/*
 * Applies one keypad key to the amount string in the shared draft. It then clears refused and
 * calls paint, which must be set before the first key or an UninitializedPropertyAccessException
 * is thrown.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref

// ورودی عددی صفحه، همان قاعدهٔ برداشت: صفر پیش‌رو، یک نقطه، رقم بعد از نقطه.
internal class WithdrawKeyHandler(
    private val draft: HashMap<String, String>,
    private val decimals: Int,
    private val refused: Ref.ObjectRef<String>,
    private val paint: Ref.ObjectRef<() -> Unit>,
) : (String) -> Unit {
    override fun invoke(key: String) {
        val current = draft["amount"] ?: ""
        val next = when {
            key == "del" -> current.dropLast(1)
            key == "clear" -> ""
            // A dot is added only if decimals is positive and none exists. Empty input becomes 0.
            key == "." ->
                if (decimals > 0 && '.' !in current)
                    (if (current.isEmpty()) "0" else current) + "." else current
            key.length == 1 && key[0] in '0'..'9' -> {
                val dot = current.indexOf('.')
                // رقم غیرصفر جای صفر می‌نشیند؛ «0» دوباره چیزی تغییر نمی‌دهد.
                if (current == "0") { if (key == "0") current else key }
                else when {
                    current.length >= 18 -> current
                    // Caps the fraction at decimals digits. With decimals 2, 1.2 plus 3 gives
                    // 1.23, but 1.23 stays, since 4 minus 1 is 3.
                    dot >= 0 && current.length - dot > decimals -> current
                    else -> current + key
                }
            }
            else -> current
        }
        draft["amount"] = next
        refused.element = ""
        (paint.element ?: throw UninitializedPropertyAccessException(
            "lateinit property paint has not been initialized")).invoke()
    }
}
