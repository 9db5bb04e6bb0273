/*
 * Forwards the send tap with the shared request state to Legal.requestSend.
 */
package com.calnetec.app.screens

import android.view.View
import android.widget.TextView
import com.calnetec.app.MainActivity
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class SendClick(
    private val sending: Ref.BooleanRef,
    private val refused: Ref.ObjectRef<String>,
    private val act: MainActivity,
    private val draft: HashMap<String, String>,
    private val papers: List<JSONObject>,
    private val step: Ref.IntRef,
    private val paper: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
) : (View) -> Unit {

    override fun invoke(b: View) {
        // The tapped view is cast to TextView, so this handler must only be attached to a TextView
        // or the cast throws.
        Legal.requestSend(sending, refused, act, draft, papers, step, paper, draw, b as TextView)
    }
}
