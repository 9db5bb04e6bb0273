/*
 * Redraws the legal account request flow from shared refs: step chooses the page (0 intro, 1
 * company, 2 contact, 3 bank, 4 papers, anything higher the last page), and paper names an open
 * picture as "cam:<Name>" or "see:<Name>". Every callback mutates these refs and then calls draw
 * to rebuild. The camera lens is held in a ref so pausing, leaving or redrawing can close it.
 */
package com.calnetec.app.screens

import com.calnetec.app.MainActivity
import com.calnetec.app.core.Lens
import com.calnetec.app.core.str
import com.calnetec.app.screens.Legal.requestBank
import com.calnetec.app.screens.Legal.requestCompany
import com.calnetec.app.screens.Legal.requestContact
import com.calnetec.app.screens.Legal.requestIntro
import com.calnetec.app.screens.Legal.requestLast
import com.calnetec.app.screens.Legal.requestPapersStep
import kotlin.jvm.internal.Ref
import org.json.JSONObject

// Saves the current step and open paper to the draft, closes the camera lens and
// rebuilds the legal request screen for the current step.
internal class RequestRefresh(
    private val draft: HashMap<String, String>,
    private val step: Ref.IntRef,
    private val paper: Ref.ObjectRef<String>,
    private val lens: Ref.ObjectRef<Lens?>,
    private val screen: Screen,
    private val act: MainActivity,
    private val papers: List<JSONObject>,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
    private val refused: Ref.ObjectRef<String>,
    private val legal: JSONObject,
    private val me: String,
    private val kinds: List<JSONObject>,
    private val roles: List<JSONObject>,
    private val sending: Ref.BooleanRef,
) : () -> Unit {

    // `draw` is a late-set callback; reaching it before it is set is an error.
    private fun drawAgain() =
        (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized"))()

    override fun invoke() {
        // Writing these first keeps the draft's step and at entries matching what is drawn.
        draft["step"] = step.element.toString()
        draft["at"] = paper.element
        // The lens is closed before every rebuild; a camera page opens a new one through its first
        // callback.
        lens.element?.close()
        lens.element = null
        screen.stage {
            root
            title("حساب حقوقی")
            // The progress bar counts five steps and is hidden on the intro.
            if (step.element > 0) steps(step.element, 5)
            act.bar.gone = { lens.element?.close(); lens.element = null }
            act.bar.paused = { lens.element?.close(); lens.element = null }
            // After a pause closed the lens, returning to a camera page redraws it so the camera
            // starts again.
            act.bar.resumed = { if (lens.element == null && paper.element.startsWith("cam:")) drawAgain() }
            // A picture from the gallery or the phone's camera is shown to be judged.
            Screens.watchPictures(LegalRequestPickSlot(papers, act, step, paper, draw))
            onBack {
                // Back closes an open picture first, then steps back; at step 0 with no picture it
                // only clears refused and redraws.
                if (paper.element.isNotEmpty()) paper.element = ""
                else if (step.element > 0) step.element -= 1
                refused.element = ""
                drawAgain()
            }
            // For paper "cam:id" at step 4 this is the paper whose Name is id; a paper without a
            // colon gives an empty name.
            val camPaper = if (step.element == 4) papers.firstOrNull { str(it, "Name") == paper.element.substringAfter(':', "") } else null
            when {
                camPaper != null && paper.element.startsWith("cam:") -> Pictures.camera(
                    this, Legal.pics, camPaper, listOf(camPaper),
                    { lens.element = it },
                    { _ -> step.element = 4; paper.element = ""; drawAgain() },
                    { _ -> paper.element = "see:" + paper.element.substringAfter(':', ""); drawAgain() },
                ) { paper.element = ""; drawAgain() }
                camPaper != null && paper.element.startsWith("see:") -> Pictures.judge(
                    this, Legal.pics, camPaper,
                    { paper.element = "cam:" + str(camPaper, "Name"); drawAgain() },
                ) { paper.element = ""; drawAgain() }
                step.element == 0 -> requestIntro(this, legal, refused, draft, papers, me, act, step, paper, draw, screen)
                step.element == 1 -> requestCompany(this, refused, kinds, draft, papers, act, step, paper, draw)
                step.element == 2 -> requestContact(this, refused, draft, papers, act, step, paper, draw)
                step.element == 3 -> requestBank(this, refused, roles, draft, act, papers, step, paper, draw)
                step.element == 4 -> {
                    // Reaching here at step 4 means no matching picture is open, so any stale
                    // paper is dropped before the list is drawn.
                    paper.element = ""
                    draft["at"] = ""
                    requestPapersStep(this, refused, papers, act, paper, draw, step)
                }
                else -> requestLast(this, refused, step, paper, draw, kinds, draft, roles, papers, act, sending)
            }
        }
    }
}
