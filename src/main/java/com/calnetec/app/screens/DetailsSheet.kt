/*
 * Builds the body of a withdrawal details sheet. In order, it adds the hero card, an optional memo
 * card, the summary lines, and a warning that sending to a wrong address or network is
 * irreversible. The close callback is ignored.
 */
package com.calnetec.app.screens

import android.view.ViewGroup
import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.column
import com.calnetec.app.ui.note
import com.calnetec.app.ui.summary
import org.json.JSONObject

@Suppress("FunctionName")
internal fun DetailsSheet(tx: JSONObject, code: String): LinearLayout.(close: () -> Unit) -> Unit {
    return { _ ->
        val c = context!!
        addView(
            c.column(DetailsHero(c, tx)),
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // The 10 dp bottom margin separates the hero card from whatever follows it.
                bottomMargin = Kit.dp(c, 10)
            },
        )
        // The memo card is added only when Memo is non-empty, so it sits between the hero and the
        // summary.
        if (str(tx, "Memo").isNotEmpty()) Coins.memoCard(this, "تگ یا ممو", str(tx, "Memo"), false)
        summary(DetailsSummary(tx, code))
        note(
            "ارسال به آدرس یا شبکه\u0654 اشتباه برگشت\u200cپذیر نیست.", "alert",
            Tone.WARN,
        )
    }
}
