/*
 * Fills a LinearLayout with a caption, the grouped total in large bold text, a unit caption, then
 * a legend. Each legend entry is a Triple of label, amount and color, drawn as a colored dot and
 * its share of total as a rounded percent, two entries per row, with any positive rest added last.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.calnetec.app.core.Fa
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.ltr
import com.calnetec.app.ui.row
import com.calnetec.app.ui.space
import com.calnetec.app.ui.text

internal class CoinBoxColumn(
    private val look: Look,
    private val total: Long,
    private val shown: List<Triple<String, Long, Int>>,
    private val rest: Long,
    private val context: Context,
) : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
        column.text("همهٔ دارایی شما", 12.5f, look.mut) {
            maxLines = 1
        }
        // The same grouped total also forms the content description, so screen readers hear the
        // figure with its unit word.
        val value = column.text(Fa.group(total), 24f, look.ink, bold = true, tab = true) {
            gravity = Gravity.END
            setLineSpacing(0f, 1f)
            letterSpacing = -0.01f
            contentDescription = "حدود ${Fa.group(total)} تومان"
        }
        Kit.fit(value, 15f)
        column.text("تومان · تقریبی", 11.5f, look.mut) {
            maxLines = 1
        }
        column.space(6)
        // Two legend cells per row; the remainder, if any, is appended as its own entry.
        (shown + if (rest > 0) listOf(Triple("بقیه", rest, look.mut)) else emptyList<Triple<String, Long, Int>>()).chunked(2).forEach { pair ->
            column.row(10) {
                pair.forEach { (name, idr, color) ->
                    val cell = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        // RTL puts the dot first on the right, with its label to the left.
                        layoutDirection = View.LAYOUT_DIRECTION_RTL
                        val dot = View(context).apply { background = Kit.box(color, Kit.dp(context, 4)) }
                        addView(dot, LinearLayout.LayoutParams(Kit.dp(context, 8), Kit.dp(context, 8)).apply { marginEnd = Kit.dp(context, 5) })
                        // The share is rounded to a whole percent, so 333 of 1000 shows as 33%.
                        // ltr() keeps the number left-to-right inside the RTL label.
                        val t = text("$name ${"${Math.round(idr.toDouble() * 100.0 / total)}%".ltr()}", 12f, look.ink2) {
                            maxLines = 1
                        }
                        Kit.fit(t, 9.5f)
                        // Zero width with weight 1 lets the label fill whatever space the dot
                        // leaves.
                        t.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    }
                    // Equal weights split each row into two halves.
                    this@row.addView(cell, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                }
                // Keep a lone cell at half width.
                if (pair.size == 1) this@row.addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
            }
        }
    }
}
