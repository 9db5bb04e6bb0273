/*
 * Handles the continue tap on the company step: requestWrong checks the draft for step 1, and a
 * non-null result goes to requestShow with the four company fields keyed by draft names plus the
 * kind picker, while a null result moves the shared step to 2.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import com.calnetec.app.MainActivity
import com.calnetec.app.screens.Legal.requestShow
import com.calnetec.app.screens.Legal.requestTo
import com.calnetec.app.screens.Legal.requestWrong
import com.calnetec.app.ui.Field
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class CompanyStepClick(
    private val name: Field,
    private val id: Field,
    private val reg: Field,
    private val econ: Field,
    private val kindBad: Ref.ObjectRef<TextView?>,
    private val draft: HashMap<String, String>,
    private val papers: List<JSONObject>,
    private val act: MainActivity,
    private val step: Ref.IntRef,
    private val paper: Ref.ObjectRef<String>,
    private val refused: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
) : (View) -> Unit {

    override fun invoke(it: View) {
        requestWrong(draft, papers, act, 1)?.let {
            // kindBad must already be set when the tap comes, or the handler throws
            // UninitializedPropertyAccessException instead of showing the result.
            requestShow(it, mapOf("name" to name, "national_id" to id, "reg_number" to reg, "economic_code" to econ),
                mapOf("kind" to (kindBad.element
                    ?: throw UninitializedPropertyAccessException("lateinit property kindBad has not been initialized"))))
            return
        }
        requestTo(step, paper, refused, draw, 2)
    }
}
