/*
 * Fills a dock with a muted block note, saying the codes will not be shown again and padded by
 * CodesNoteTextStyle, followed by a green check button whose click runs CodesLeaveAction on s.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.button
import com.calnetec.app.ui.text

class CodesNoteDock(private val look: Look, private val c: Context, private val s: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        text(dock, "این کدها دیگر نمایش داده نمی‌شوند.", 12.5f, look.mut, strong = false, center = false, block = true, CodesNoteTextStyle(c))
        button(dock, "نوشتم", Btn.GREEN, "check", false, CodesLeaveAction(s))
    }
}
