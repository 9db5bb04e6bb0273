/*
 * Handles a pick in the coin sheet: it always closes the sheet, but swaps the shared coin and
 * repaints only when a different coin was picked.
 */
package com.calnetec.app.screens

import com.calnetec.app.core.str
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Coin picked in the coin sheet: switch to it and repaint. */
internal class CoinPickHandler(
    private val close: () -> Unit,
    private val coin: Ref.ObjectRef<JSONObject>,
    private val coins: List<JSONObject>,
    private val by: Ref.ObjectRef<String>,
    private val typed: Ref.ObjectRef<String>,
    private val paint: Ref.ObjectRef<(() -> Unit)?>,
) : (String) -> Unit {
    override fun invoke(k: String) {
        close()
        if (k != coin.element.str("Code")) {
            // first throws if no coin has code k, so keys must come from this same list.
            coin.element = coins.first { it.str("Code") == k }
            if (by.element == "asset") typed.element = ""
            paint.element!!.invoke()
        }
    }
}
