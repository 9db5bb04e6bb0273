/*
 * Click handler that passes the shared documents state to Full.docsSend to submit photos before
 * the video step.
 */
package com.calnetec.app.screens

import com.calnetec.app.MainActivity
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Submit video → docsSend. Click for "ثبت و رفتن به ضبط ویدئو". */
class SubmitVideoClick(
    private val sending: Ref.BooleanRef,
    private val refused: Ref.ObjectRef<String>,
    private val act: MainActivity,
    private val screen: Screen,
    private val kind: Ref.ObjectRef<String>,
    private val kinds: java.util.LinkedHashMap<String, MutableList<JSONObject>>,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
) : (android.view.View) -> Unit {
    override fun invoke(b: android.view.View) {
        // The clicked view is cast to TextView, so the handler must be attached to a TextView or a
        // subclass, or a ClassCastException is thrown.
        Full.docsSend(sending, refused, act, screen, kind, kinds, draw,
            b as android.widget.TextView)
    }
}
