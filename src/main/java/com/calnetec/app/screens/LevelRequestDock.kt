/*
 * Builds the bottom dock, which holds one green button asking for an upgrade to level n.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/** نوار پایین: «درخواست ارتقا به سطح n». */
internal class LevelRequestDock(private val n: Long, private val s: Screen) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        // When tapped, it posts an empty map to the level endpoint and passes the button, cast to
        // TextView.
        button(dock, "درخواست ارتقا به سطح $n", Btn.GREEN, group = "level") { b ->
            s.post("/panel/limits/level", emptyMap(), b as TextView)
        }
    }
}
