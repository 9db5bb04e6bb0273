/*
 * On click, stores "cam:" plus next's Name in the shared paper ref, empties refused, then runs
 * draw.
 */
package com.calnetec.app.screens

import android.view.View
import com.calnetec.app.core.str
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class PaperCamClick(
    private val paper: Ref.ObjectRef<String>,
    private val next: JSONObject,
    private val refused: Ref.ObjectRef<String>,
    private val draw: Ref.ObjectRef<(() -> Unit)?>,
) : (View) -> Unit {
    /**
     * draw must be set before any click, or this throws UninitializedPropertyAccessException.
     */
    override fun invoke(it: View) {
        paper.element = "cam:" + str(next, "Name")
        refused.element = ""
        (draw.element ?: throw UninitializedPropertyAccessException("lateinit property draw has not been initialized"))()
    }
}
