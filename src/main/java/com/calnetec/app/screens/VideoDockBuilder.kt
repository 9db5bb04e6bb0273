/*
 * Builds the documents dock with exactly one green button, chosen by whether a next field is in
 * focus and whether any photo of the current kind is taken.
 */
package com.calnetec.app.screens

import com.calnetec.app.MainActivity
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * The dock of the documents step:
 *   • A next field is in focus → show the camera button (take)
 *   • No photo taken → stage video; some taken → send, then video
 */
class VideoDockBuilder(
    private val next: JSONObject?,
    private val at: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
    private val kinds: java.util.LinkedHashMap<String, MutableList<JSONObject>>,
    private val kind: Ref.ObjectRef<String>,
    private val act: MainActivity,
    private val stage: Screen,
    private val sending: Ref.BooleanRef,
    private val refused: Ref.ObjectRef<String>,
    private val screen: Screen,
) : (android.widget.LinearLayout) -> Unit {
    override fun invoke(dock: android.widget.LinearLayout) {
        if (next != null) {
            // The label adds the field's short name, and tapping focuses that field's camera step.
            button(dock, "عکس گرفتن: " + Full.docsShort(next), Btn.GREEN, "camera",
                onClick = CameraTakenClick(at, next, draw))
        } else {
            // Fields of the currently selected kind.
            val rs = Full.docsFields(kinds, kind)
            // This is also true when the kind has no fields, since none on an empty list is true.
            val noneTaken = rs.none { Full.docsTaken(act, it) }
            if (noneTaken) {
                // Nothing to upload, so go straight to the video stage.
                button(dock, "رفتن به ضبط ویدئو", Btn.GREEN, "video",
                    onClick = VideoStageClick(stage))
            } else {
                // Some photo exists, so submit through docsSend first.
                button(dock, "ثبت و رفتن به ضبط ویدئو", Btn.GREEN,
                    onClick = SubmitVideoClick(sending, refused, act, screen, kind, kinds, draw))
            }
        }
    }
}
