/*
 * Fills a sheet layout in a fixed order: glass background, padding, a grabber bar, the title row
 * with its close button, an optional head, then a scrollable body. The caller's build callback
 * fills the body column and receives a SheetCloseAction, so its content can close the sheet. The
 * body sits inside a SheetScroll, so tall content scrolls within a height cap instead of growing
 * the sheet.
 */
package com.calnetec.app

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.calnetec.app.ui.Glass
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.column
import com.calnetec.app.ui.row
import com.calnetec.app.ui.space

internal class SheetPanel(
    private val look: Look,
    private val head: ((LinearLayout) -> Unit)?,
    private val build: (LinearLayout, () -> Unit) -> Unit,
    private val title: String,
    private val activity: MainActivity,
) : (LinearLayout) -> Unit {
    override fun invoke(sheet: LinearLayout) {
        val scale = sheet.resources.displayMetrics.density
        // Only the first four corner values are 26 and the last four are 0, so two corners stay
        // square.
        sheet.background =
            Glass(
                scale,
                look.sheet,
                0,
                0f,
                corners =
                    floatArrayOf(26f, 26f, 26f, 26f, 0f, 0f, 0f, 0f),
            )
        sheet.setPadding(
            Kit.dp(sheet.context, 16),
            Kit.dp(sheet.context, 10),
            Kit.dp(sheet.context, 16),
            Kit.dp(sheet.context, 16),
        )

        // Grabber.
        sheet.addView(
            View(sheet.context).apply { background = Kit.box(look.dots, Kit.dp(context, 2)) },
            LinearLayout.LayoutParams(Kit.dp(sheet.context, 36), Kit.dp(sheet.context, 4)).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                bottomMargin = Kit.dp(sheet.context, 10)
            },
        )

        // The title row is added before head runs, so any header content always sits under the
        // title.
        sheet.row { SheetTitleRow(title, look, activity)(this) }
        sheet.space(6)
        head?.invoke(sheet)

        val body = sheet.context.column(InnerColumn)
        // build runs before the body is placed in the scroll view, so it fills a still detached
        // column.
        build(body, SheetCloseAction(activity))
        val sc = SheetScroll(sheet.context).apply { isVerticalScrollBarEnabled = false }
        sc.addView(body, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        sheet.addView(sc, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }
}
