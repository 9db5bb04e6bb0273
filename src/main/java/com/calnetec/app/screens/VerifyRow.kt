/*
 * Fills a centred row with two links. The first is a resend link, stored in the shared again
 * reference so VerifyResend and VerifyResendHandler can toggle its busy state. The second is a
 * paste link that fills the code boxes.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.CodeBoxes
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.link
import kotlin.jvm.internal.Ref

class VerifyRow(private val again: Ref.ObjectRef<TextView>,
                private val s: Screen, private val base: String,
                private val c: Context,
                private val boxes: Ref.ObjectRef<CodeBoxes>) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        row.gravity = Gravity.CENTER
        again.element = row.link("ارسال دوبارهٔ کد", start = true,
            onClick = VerifyResend(again, s, base))
        // Both -2 values mean WRAP_CONTENT; the 22 dp end margin keeps this link apart from the
        // paste link that follows.
        again.element!!.layoutParams = LinearLayout.LayoutParams(-2, -2)
            .apply { marginEnd = Kit.dp(c, 22) }
        row.link("چسباندن کد", icon = "paste", start = true,
            onClick = VerifyPaste(c, boxes, s)).layoutParams = LinearLayout.LayoutParams(-2, -2)
    }
}
