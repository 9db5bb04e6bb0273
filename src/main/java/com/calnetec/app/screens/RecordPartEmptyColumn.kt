/*
 * Fills a column with the receipt part's empty state. It centres the content horizontally and adds
 * a 32×32 dp icon named image tinted with look.mut, then a title in look.ink2 and a smaller body
 * line in look.mut. Each text view gets its own line-spacing setter.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.text

// The receipt part's empty state.
internal class RecordPartEmptyColumn(
    private val context: Context,
    private val look: Look
) : (LinearLayout) -> Unit
{
    override fun invoke(column: LinearLayout)
    {
        column.gravity = Gravity.CENTER_HORIZONTAL

        column.addView(
            ImageView(context).apply {
                setImageDrawable(Kit.icon(context, "image", look.mut))
            },
            LinearLayout.LayoutParams(Kit.dp(context, 32), Kit.dp(context, 32))
        )

        // The title sets its 1.3 spacing multiplier in an inline lambda. The body below uses the
        // shared RecordPartEmptyLineSpacing object at 1.12.
        column.text(
            "عکس رسید بانک", 13.5f, look.ink2, true, center = true,
            sp = { it.setLineSpacing(0f, 1.3f) }
        )
        column.text(
            "اسکرین\u200cشات برنامه\u0654 بانک یا عکس رسید کاغذی؛ مبلغ و شماره\u0654 پیگیری باید خوانا باشد.",
            12f, look.mut, center = true,
            sp = RecordPartEmptyLineSpacing
        )
        // Padding is 16 dp on the left and right only, and 0 on the top and bottom.
        column.setPadding(Kit.dp(context, 16), 0, Kit.dp(context, 16), 0)
    }
}
