/*
 * Fills a centred row with two underlined links for the code step. One pastes a clipboard code
 * into the current code boxes or tells the user that none was copied. The other switches the
 * shared map d to recovery mode and redraws the page.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import com.calnetec.app.core.Fa
import com.calnetec.app.ui.CodeBoxes
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.link
import kotlin.jvm.internal.Ref

class LoginCodeLinks(
    private val look: Look,
    private val context: Context,
    private val boxes: Ref.ObjectRef<CodeBoxes>,
    private val stage: Screen,
    private val d: HashMap<String, String>,
    private val said: Ref.ObjectRef<String>,
    private val screen: Screen,
    private val onTick: Ref.ObjectRef<(Long) -> Unit>,
    private val over: Ref.BooleanRef,
    private val reset: Boolean,
    private val m: String,
    private val until: Long,
) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        row.gravity = Gravity.CENTER
        val paste = row.link("چسباندن کد", icon = "paste", underline = true) {
            // Fa.digits runs before the length test, so the check counts its output rather than
            // the raw clipboard text.
            val pasted = Fa.digits(Kit.pasted(context))
            // Any other length, zero included, shows the message instead of touching the boxes.
            if (pasted.length == 6) {
                boxes.element.set(pasted)
            } else {
                stage.act.say("کدی 6 رقمی کپی نشده است.")
            }
        }
        // -2 is WRAP_CONTENT in both directions, and the 22 dp end margin separates the paste link
        // from the next link.
        paste.layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
            marginEnd = Kit.dp(context, 22)
        }
        row.link("کد بازیابی دارم", look.ink2, underline = true) {
            // Switching to recovery mode rebuilds the page on the same wall clock.
            d["way"] = "recovery"
            // said is emptied before the redraw, so loginCodeDraw receives an empty value.
            said.element = ""
            Entry.loginCodeDraw(screen, onTick, over, d, reset, m, said, until)
        }.layoutParams = LinearLayout.LayoutParams(-2, -2)
    }
}
