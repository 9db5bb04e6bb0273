/*
 * Handles the start tap on the intro step: a draft already begun resumes at the step
 * requestFirstOpen picks, a fresh one goes to step 1, and in both cases the draft is marked begun.
 */
package com.calnetec.app.screens

import android.view.View
import com.calnetec.app.MainActivity
import com.calnetec.app.screens.Legal.requestFirstOpen
import com.calnetec.app.screens.Legal.requestTo
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class IntroStart(
    private val begun: Boolean,
    private val draft: HashMap<String, String>,
    private val papers: List<JSONObject>,
    private val act: MainActivity,
    private val step: Ref.IntRef,
    private val paper: Ref.ObjectRef<String>,
    private val refused: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
) : (View) -> Unit {

    override fun invoke(b: View) {
        val to = if (begun) requestFirstOpen(draft, papers, act) else 1
        // This is set after requestFirstOpen runs, so that call sees the draft as it was before
        // the tap.
        draft["begun"] = "1"
        requestTo(step, paper, refused, draw, to)
    }
}
