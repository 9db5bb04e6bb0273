package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.button

/** Decision strip of the judge screen: redo, or accept the picture as readable. */
internal class JudgeButtons(
    private val again: () -> Unit,
    private val of: Pictures.Of,
    private val name: String,
    private val good: () -> Unit,
) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        dock.button("دوباره", Btn.LINE, icon = "redo", onClick = JudgeRedo(again))
        // Zero width with weight 1.4 lets accept take its weighted share of the row's free space.
        dock.button("خواناست، همین", Btn.GREEN, icon = "check", onClick = JudgeCheck(of, name, good)).layoutParams = LinearLayout.LayoutParams(0, -2, 1.4F)
    }
}
