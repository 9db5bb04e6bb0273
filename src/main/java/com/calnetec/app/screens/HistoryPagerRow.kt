/*
 * Builds the history pager row: a previous button, a page label and a next button. Each button
 * gets the cursor string it will write into path.
 */
package com.calnetec.app.screens

import android.widget.LinearLayout
import com.calnetec.app.core.num
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.button
import com.calnetec.app.ui.text
import org.json.JSONObject

/** The history pager: prev / "page N of M" / next. */
internal class HistoryPagerRow(
    private val reply: JSONObject,
    private val prev: String,
    private val screen: Screen,
    private val next: String
) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        val previous = row.button("قبلی", Btn.LINE, enabled = true, action = HistoryPrevAction(prev, screen))
        // An empty prev cursor means there is no earlier page. The button is still added, so the
        // row keeps its layout, but it is disabled and dimmed to 40% opacity.
        if (prev.isEmpty()) {
            previous.isEnabled = false
            previous.alpha = 0.4f
        }
        // Width 0 with weight 1 lets the label take all space left between the buttons. The label
        // shows Page and Pages from the reply, for example "page 2 of 5".
        row.text("صفحهٔ ${num(reply, "Page")} از ${num(reply, "Pages")}", 12.5f, Kit.look.mut, center = true, style = HistoryPageLabelStyle).layoutParams =
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        val nx = row.button("بعدی", Btn.LINE, enabled = true, action = HistoryNextAction(next, screen))
        // An empty next cursor disables and dims the next button, in the same way as previous.
        if (next.isEmpty()) {
            nx.isEnabled = false
            nx.alpha = 0.4f
        }
    }
}
