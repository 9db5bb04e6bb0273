/*
 * A callback that moves the shared step holder to 1, clears the refusal text and redraws the flow
 * with the same captured arguments.
 */
package com.calnetec.app.screens

import org.json.JSONObject
import java.util.HashMap
import kotlin.jvm.internal.Ref

/** بازگشت به گام ۱ و رسم دوباره. */
private class FlowDrawRestart(private val at: Ref.IntRef, private val refused: Ref.ObjectRef<String>, private val draft: HashMap<String, String>, private val s: Screen, private val byCode: Boolean, private val pick: JSONObject, private val code: String, private val name: String, private val coins: List<JSONObject>, private val priced: Boolean, private val direct: Boolean, private val v: JSONObject, private val sales: List<JSONObject>, private val decimals: Int) : () -> Unit {
    /**
     * Step and refusal are written before draw so the redraw reflects them. Because the Ref
     * objects are shared, other callbacks see the change too.
     */
    override fun invoke() { at.element = 1; refused.element = ""
        draw(draft, at, s, byCode, pick, code, name, refused, coins, priced, direct, v, sales, decimals) }
}
