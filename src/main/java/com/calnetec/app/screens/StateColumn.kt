/*
 * Builds the centred result column from the state string and the reply JSON. The done state shows
 * the coin, the credited figure and a caption. Any other state shows an icon, a status line and,
 * while work is in progress, the pending amount.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.Look
import com.calnetec.app.ui.coin
import com.calnetec.app.ui.text
import org.json.JSONObject

/**
 * Result column: the credited amount when the trade is done,
 * otherwise a status icon with the status text.
 */
internal class StateColumn(
    private val state: String,
    private val symbol: String,
    private val sell: Boolean,
    private val reply: JSONObject,
    private val look: Look,
    private val name: String,
    private val context: Context,
) : (LinearLayout) -> Unit {
    override fun invoke(column: LinearLayout) {
        column.gravity = Gravity.CENTER_HORIZONTAL
        // Only the exact string done takes this branch; every other value, including unknown ones,
        // falls through to the status branch.
        if (state == "done") {
            column.coin(symbol, 26)
            // A sell shows the Toman field and a buy shows Amount; the text view is then passed to
            // Kit.fit with 15f.
            Kit.fit(column.text(str(reply, if (sell) "Toman" else "Amount"), 24f, look.greenText, weight = true, mono = true, align = CoinCaptionStyle(context)), 15f)
            column.text(
                if (sell) "تومان به کیف پول شما اضافه شد" else "$name به موجودی ارز شما اضافه شد",
                11.5f, look.mut, mono = true, align = MaxTwoLinesText,
            )
        } else {
            // placing and action count as in progress, which picks the clock icon and allows the
            // amount line below.
            val working = state == "placing" || state == "action"
            column.addView(ImageView(context).apply {
                // Icon choice: failed gives a red alert, working gives an ice-coloured clock, and
                // anything else, such as expired, gives a muted info icon.
                setImageDrawable(Kit.icon(context, if (state == "failed") "alert" else if (working) "clock" else "info", if (state == "failed") look.redText else if (working) look.ice else look.mut))
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }, LinearLayout.LayoutParams(Kit.dp(context, 28), Kit.dp(context, 28)).apply { bottomMargin = Kit.dp(context, 3) })
            column.text(
                when (state) {
                    "expired" -> "مهلت قیمت تمام شد"
                    "failed" -> "انجام نشد"
                    else -> str(reply, "StatusText")
                },
                15.5f, look.ink, weight = true, mono = true, align = SpacedTwoLines,
            )
            // Shown only while working and only if Amount is non-empty; for example, Amount 0.5
            // with name BTC gives "0.5 BTC".
            if (working && str(reply, "Amount").isNotEmpty()) {
                column.text(Kit.figure(str(reply, "Amount") + " " + name, look.mut, 1f), 11.5f, look.mut, mono = true, align = OneLine)
            }
        }
    }
}
