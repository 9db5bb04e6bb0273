/*
 * Forwards each keypad key to buyKey together with the shared refusal, typed amount, pay-by, coin
 * and repaint holders.
 */
package com.calnetec.app.screens

import kotlin.jvm.internal.Ref

import org.json.JSONObject

class DashBuyKeys(
    private val refused: Ref.ObjectRef<String>,
    private val typed: Ref.ObjectRef<String>,
    private val by: Ref.ObjectRef<String>,
    private val coin: Ref.ObjectRef<JSONObject>,
    private val paint: Ref.ObjectRef<() -> Unit>
) : (String) -> Unit {
    override fun invoke(k: String) {
            buyKey(refused, typed, by, coin, paint, k)
    }
}
