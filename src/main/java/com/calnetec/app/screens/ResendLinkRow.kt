/*
 * Builds a centered row of two bold links: one posts an email-code resend, the other pastes a code
 * through PasteIntoBoxes. The resend link is stored in the shared again reference, so the handlers
 * that post a resend pass that same TextView to screen.post.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.CodeBoxes
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.link
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class ResendLinkRow(
    private val again: Ref.ObjectRef<TextView?>,
    private val screen: Screen,
    private val context: Context,
    private val boxes: Ref.ObjectRef<CodeBoxes?>,
) : Lambda<Unit>(1), Function1<LinearLayout, Unit> {
    override fun invoke(row: LinearLayout) {
        row.setGravity(Gravity.CENTER)
        // again is assigned as soon as the link is built, before any click can occur, so
        // again.element!! in the handler is set; the 22dp end margin separates it from the paste
        // link.
        again.element = row.link("فرستادن دوباره\u0654 کد", bold = true) {
            screen.post("/panel/security/email/resend", emptyMap(), again.element!!)
        }.also { tv ->
            tv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { it.marginEnd = Kit.dp(context, 22) }
        }
        // Clicks run PasteIntoBoxes with the shared boxes reference, so boxes must be set by the
        // time the user taps.
        row.link("چسباندن کد", icon = "paste", bold = true) { PasteIntoBoxes(context, boxes, screen)() }
            .setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
