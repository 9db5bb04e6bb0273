/*
 * A back handler for the sell flow. From step 2 it returns to step 1, redraws and returns true. At
 * any other step it drops the saved sell draft through the stage screen's activity and returns
 * false.
 */
package com.calnetec.app.screens

import org.json.JSONObject
import java.util.HashMap
import kotlin.jvm.internal.Ref

/** از گام ۲ به گام ۱ برمی‌گردد؛ وگرنه پیش‌نویس فروش را دور می‌ریزد. */
private class FlowDrawReset(private val refused: Ref.ObjectRef<String>, private val at: Ref.IntRef, private val stage: Screen, private val draft: HashMap<String, String>, private val s: Screen, private val byCode: Boolean, private val pick: JSONObject, private val code: String, private val name: String, private val coins: List<JSONObject>, private val priced: Boolean, private val direct: Boolean, private val v: JSONObject, private val sales: List<JSONObject>, private val decimals: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        // The refusal text is cleared in both branches, before the step check.
        refused.element = ""
        return if (at.element == 2) { at.element = 1; draw(draft, at, s, byCode, pick, code, name, refused, coins, priced, direct, v, sales, decimals); true }
        else { Drafts.drop(stage.act, "sell"); false }
    }
}
