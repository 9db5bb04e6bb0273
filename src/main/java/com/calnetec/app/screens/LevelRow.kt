/*
 * Draws one row of the level table into the given layout. The row is a fixed 34dp badge showing
 * the level number, then a column that takes the remaining width. The column holds the title with
 * its pills, then either the purchase caps or a not-set line, and finally the request condition.
 * The mine flag sets the badge colours and adds the "your level" pill. The offered flag chooses
 * between the cap lines and the placeholder.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.calnetec.app.core.flag
import com.calnetec.app.core.num
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.Tone
import com.calnetec.app.ui.column
import com.calnetec.app.ui.pill
import com.calnetec.app.ui.row
import com.calnetec.app.ui.space
import com.calnetec.app.ui.text
import org.json.JSONObject

/** یک ردیف از جدول سطح‌ها: شمارهٔ سطح، سقف‌ها و شرط درخواست. */
internal class LevelRow(
    private val c: Context, private val l: JSONObject, private val mine: Boolean,
    private val look: Look, private val offered: Boolean, private val cond: String,
) : (LinearLayout) -> Unit {
    override fun invoke(rowView: LinearLayout) {
        rowView.gravity = Gravity.TOP
        rowView.setPadding(0, Kit.dp(c, 12), 0, Kit.dp(c, 12))
        // The number comes from key N, and the badge text turns green only when mine is true.
        text(rowView, num(l, "N").toString(), 15f,
            if (mine) look.greenText else look.ink2, true, false, true) { t ->
            t.gravity = Gravity.CENTER
            t.background = Kit.tint(c, if (mine) look.greenBg else look.glass2, if (mine) 0 else look.glassLine, 999f)
            // This is hidden from accessibility because the title next to it repeats the same
            // level number.
            t.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }.apply { layoutParams = LinearLayout.LayoutParams(Kit.dp(c, 34), Kit.dp(c, 34)) }
        // A width of 0 with weight 1 lets this column fill all the space left beside the badge.
        rowView.addView(column(c) {
            row(it, 8) {
                text(it, "سطح ${num(l, "N")}", 14f, look.ink, true) { t -> t.maxLines = 1 }
                if (mine) pill(it, "سطح شما", Tone.GOOD)
                // Acting is a separate flag from mine, so one row can show both pills.
                if (flag(l, "Acting")) pill(it, "سقف فعلی شما", Tone.PLAIN)
            }
            space(it, 4)
            // The Max and Daily strings are read only for offered levels; other rows show the
            // placeholder instead.
            if (offered) {
                text(it, Kit.figure("هر خرید تا ${str(l, "Max")} تومان", look.mut, 1f), 13f, look.ink2) { t -> t.setLineSpacing(0f, 1f) }
                text(it, Kit.figure("روزانه تا ${str(l, "Daily")} تومان", look.mut, 1f), 13f, look.ink2) { t ->
                    t.setLineSpacing(0f, 1f); t.setPadding(0, Kit.dp(c, 2), 0, 0)
                }
            } else text(it, "هنوز تعیین نشده", 13f, look.mut)
            // The condition line is added in both branches, whether or not the caps are set.
            text(it, "شرط درخواست: $cond", 12f, look.mut) { t ->
                t.setLineSpacing(0f, 1.12f); t.setPadding(0, Kit.dp(c, 4), 0, 0)
            }
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
    }
}
