/*
 * On a leave attempt, asks through the activity as Host whether the codes, shown only once, were
 * written down; the confirming button runs LeaveCodesAction.
 */
package com.calnetec.app.screens

import com.calnetec.app.ui.Host
import kotlin.jvm.internal.Lambda

class ConfirmCodesShown(private val screen: Screen) : Lambda<Boolean>(0), Function0<Boolean> {
    override fun invoke(): Boolean {
        (screen.act as Host).ask(
            "این کدها فقط همین یک بار نمایش داده می\u200cشوند. آن\u200cها را جایی نوشته یا نگه داشته\u200cاید؟",
            "نوشتم",
        ) { LeaveCodesAction(screen)() }
        // Returns true at once, before the user answers and whether or not they later confirm.
        return true
    }
}
