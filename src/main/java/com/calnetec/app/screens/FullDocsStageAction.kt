/*
 * Copies the current kind and at into the draft map, closes and drops any open lens, then sets the
 * screen's stage to a DocsStage built from the same refs and maps, so both stages share that
 * state.
 */
package com.calnetec.app.screens

import com.calnetec.app.MainActivity
import com.calnetec.app.core.Lens
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class FullDocsStageAction(
    private val draft: HashMap<String, String>,
    private val kind: Ref.ObjectRef<String>,
    private val at: Ref.ObjectRef<String>,
    private val lens: Ref.ObjectRef<Lens?>,
    private val screen: Screen,
    private val act: MainActivity,
    private val refused: Ref.ObjectRef<String>,
    private val sending:
        Ref.BooleanRef,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
    private val kinds: LinkedHashMap<String, MutableList<JSONObject>>,
) : () -> Unit {

    override fun invoke() {

        // The refs are read when the callback runs, not when it is built, so any edits made to
        // them before then are saved.
        draft["kind"] = kind.element

        draft["at"] = at.element

        // Closes and clears the lens before changing stage, so DocsStage starts without a lens
        // still open.
        lens.element?.close()

        lens.element = null

        screen.stage {
            DocsStage(
                act, at, kind, refused,
                draft, lens, sending, draw, kinds, screen,
            )(this)
        }
    }
}
