/*
 * Fills a LinearLayout with a bottom-sheet warning that a request's outcome is unknown, and the
 * class itself is the function that receives the column. The green button passes the pressed view
 * and the posted and truth paths unchanged to UnsurePanelStatus. The outlined button hands the
 * activity to UnsurePanelClose.
 */
package com.calnetec.app

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Glass
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.button
import com.calnetec.app.ui.calm
import com.calnetec.app.ui.space

// The sheet shown when a request was sent but the server's answer never arrived.
internal class UnsurePanel(
    private val look: Look,
    private val activity: MainActivity,
    private val pressed: TextView?,
    private val posted: String,
    private val truth: String,
) : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
        val d = column.resources.displayMetrics.density
        // The sheet background uses look.sheet, with the first four corner values set to 26 and
        // the last four set to 0.
        column.background = Glass(d, look.sheet, 0, 0f, corners = floatArrayOf(26f, 26f, 26f, 26f, 0f, 0f, 0f, 0f))
        column.setPadding(Kit.dp(column.context, 20), Kit.dp(column.context, 10), Kit.dp(column.context, 20), Kit.dp(column.context, 16))
        // A 36×4 dp bar with 2 dp rounding, centred horizontally above the text.
        column.addView(View(column.context).apply { background = Kit.box(look.dots, Kit.dp(context, 2)) },
            LinearLayout.LayoutParams(Kit.dp(column.context, 36), Kit.dp(column.context, 4)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            })
        // The warning title and body use look.warnText at size 18, and a 12 space below separates
        // them from the buttons.
        calm(
            column, "alert", "پاسخ سرور نرسید",
            "معلوم نیست درخواست شما ثبت شد یا نه. برای اینکه دو بار ثبت نشود، اول وضعیت آن را ببینید.",
            look.warnText, 18, body = true
        )
        space(column, 12)
        button(column, "دیدن وضعیت", Btn.GREEN, onClick = UnsurePanelStatus(activity, pressed, posted, truth))
        button(column, "بستن", Btn.LINE, onClick = UnsurePanelClose(activity))
    }
}
