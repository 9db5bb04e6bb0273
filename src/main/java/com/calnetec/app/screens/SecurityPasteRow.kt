/*
 * Fills a container with one centered paste link whose click runs SecurityPasteCode, which reads
 * the clipboard into the shared code boxes.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import com.calnetec.app.ui.CodeBoxes
import com.calnetec.app.ui.link
import kotlin.jvm.internal.Ref

/** Row with the paste-code link. */
internal class SecurityPasteRow(private val context: Context, private val boxes: Ref.ObjectRef<CodeBoxes>, private val stage: Screen) : Function1<LinearLayout, Unit> {
    override fun invoke(c: LinearLayout) {
        c.gravity = Gravity.CENTER
        // Wrap-size params let the link keep its own width, so the container's centering takes
        // effect.
        link(c, "چسباندن کد", icon = "paste", bold = true, click = SecurityPasteCode(context, boxes, stage)).layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }
}
