/*
 * A click handler that clears the refusal text, moves the flow to step 2 and redraws it. The Ref
 * holders are shared with draw and the other flow callbacks, so writing element here changes the
 * state they all see.
 */
package com.calnetec.app.screens

import android.view.View
import org.json.JSONObject
import java.util.HashMap
import kotlin.jvm.internal.Ref

private class FlowDrawClearAndRetake(private val refused: Ref.ObjectRef<String>, private val at: Ref.IntRef, private val draft: HashMap<String, String>, private val s: Screen, private val byCode: Boolean, private val pick: JSONObject, private val code: String, private val name: String, private val coins: List<JSONObject>, private val priced: Boolean, private val direct: Boolean, private val v: JSONObject, private val sales: List<JSONObject>, private val decimals: Int) : (View) -> Unit {
    override fun invoke(it: View) {
        // Both values are set before the call so the redraw starts at step 2 with no refusal
        // shown.
        refused.element = ""; at.element = 2
        draw(draft, at, s, byCode, pick, code, name, refused, coins, priced, direct, v, sales, decimals)
    }
}
