package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Mark
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.text
import com.calnetec.app.ui.pill

/** Row with a done/todo mark, a title and, when asked, an on/off pill. */
internal class SecurityStateRow(private val context: Context, private val on: Boolean, private val words: String, private val said: Boolean) : Function1<LinearLayout, Unit> {
    override fun invoke(r: LinearLayout) {
        r.addView(Mark(context, if (on) "done" else "todo"), LinearLayout.LayoutParams(Kit.dp(context, 34), Kit.dp(context, 34)))
        // Zero width with weight 1 makes the title fill the space between the mark and the pill.
        text(r, words, 19f, Kit.look.ink, bold = true) { SecurityLineSpacing(it) }
            .layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        if (said) { pill(r, if (on) "روشن" else "خاموش", if (on) Tone.GOOD else Tone.PLAIN) }
        r.setPadding(0, Kit.dp(context, 4), 0, Kit.dp(context, 10))
    }
}
