/*
 * Builds the card's header row for BankCardBox: a one-line bank label that takes all spare width,
 * followed by a fixed-size logo.
 */
package com.calnetec.app.screens

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Bars
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.text
import org.json.JSONObject

/** ردیفِ سرِ کارت: نامِ بانک و لوگو. */
internal class BankRowHeader(
    private val a: JSONObject,
    private val soft: Int,
    private val c: Context,
) : (LinearLayout) -> Unit {
    override fun invoke(row: LinearLayout) {
        // Width 0 with weight 1 lets the label fill whatever the 36×26 dp logo leaves, and
        // BankLabelMaxLines keeps it to one line.
        row.text("حساب نوآرا · " + str(a, "Bank"), 12.5f, soft, build = BankLabelMaxLines).layoutParams =
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        val logo = ImageView(c).apply {
            setImageBitmap(Bars.logo(c))
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO   // تزئینی
        }
        row.addView(logo, LinearLayout.LayoutParams(Kit.dp(c, 36), Kit.dp(c, 26)))
    }
}
