package com.calnetec.app.screens

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.text
import kotlin.jvm.internal.Ref

// Label for today's withdrawal cap and the text showing how much of it is used.
internal class WithdrawUsageRow(
    private val look: Look,
    private val used: Ref.ObjectRef<TextView>,
) : (LinearLayout) -> Unit {
    override fun invoke(w: LinearLayout) {
        text(w, "سقف برداشت امروز", 12.5f, look.mut, onText = WithdrawSingleLine)
        // Starts empty and is kept in used so that WithdrawRefresh can fill it. Zero width with
        // weight 1 takes the rest of the row.
        used.element = text(w, "", 12.5f, look.ink2, true, onText = WithdrawEndAligned)
            .apply { layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f); Kit.fit(this, 9f) }
    }
}
