/*
 * Appends one full-width row to the dock that advertises a chart not yet available: an icon, the
 * coin code with the toman label, a chart label, a soon tag, a spacer and an arrow. Tapping the
 * row only shows a message. The coin code is read once, when the row is built, so changing
 * coin.element later does not update the label until the dock is built again. The children are
 * hidden from accessibility, so a screen reader reads the row's contentDescription as a single
 * item.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.soonTag
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class DockBuilder(
    private val context: Context,
    private val screen: Screen,
    private val look: Look,
    private val coin: Ref.ObjectRef<JSONObject>
) : (LinearLayout) -> Unit {
    override fun invoke(dock: LinearLayout) {
        val chartTease = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // Under RTL, the first child added sits at the right edge, so the chart icon is on the
            // right and the arrow ends up on the left.
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            gravity = Gravity.CENTER_VERTICAL
            // Keeps the row at least 44dp tall even though its icons are only 18dp and its text is
            // 13sp.
            minimumHeight = Kit.dp(context, 44)
            isClickable = true
            contentDescription = "نمودار، به‌زودی"
            setOnClickListener {
                screen.act.say("نمودار به‌زودی در ستاره فعال می‌شود.")
            }
        }
        chartTease.addView(
            ImageView(context).apply {
                setImageDrawable(Kit.icon(context, "candle", look.mut))
                // Decorative children are hidden so the screen reader reads only the row's
                // description.
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            },
            LinearLayout.LayoutParams(Kit.dp(context, 18), Kit.dp(context, 18)).apply { marginEnd = Kit.dp(context, 8) }
        )
        chartTease.addView(TextView(context).apply {
            // Reads the coin's "Code" field when the row is built, not when it is drawn.
            text = "${str(coin.element, "Code")} / تومان"
            textSize = 13f
            setTextColor(look.ink)
            typeface = Kit.bold
            includeFontPadding = false
            maxLines = 1
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        })
        chartTease.addView(TextView(context).apply {
            text = "نمودار"
            textSize = 13f
            setTextColor(look.ink2)
            includeFontPadding = false
            maxLines = 1
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }, LinearLayout.LayoutParams(-2, -2).apply { marginStart = Kit.dp(context, 6) })
        chartTease.addView(
            soonTag(context),
            LinearLayout.LayoutParams(-2, -2).apply { marginStart = Kit.dp(context, 8) }
        )
        // Spacer that pushes the arrow to the far end of the row.
        chartTease.addView(
            View(context),
            LinearLayout.LayoutParams(0, 1, 1f)
        )
        chartTease.addView(
            ImageView(context).apply {
                setImageDrawable(Kit.icon(context, "down", look.mut))
                // Turns the "down" icon upside down instead of using a separate icon.
                rotation = 180f
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            },
            LinearLayout.LayoutParams(Kit.dp(context, 18), Kit.dp(context, 18))
        )
        // -1 is MATCH_PARENT, which makes the row span the dock's full width.
        dock.addView(chartTease, LinearLayout.LayoutParams(-1, -2))
    }
}
