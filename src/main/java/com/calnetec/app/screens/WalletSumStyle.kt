/*
 * Styles the balance text as one line with top padding and a slight negative letter spacing. Its
 * content description is set from the JSON Balance plus the currency word, so a screen reader
 * announces the amount.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.TextView
import com.calnetec.app.core.str
import com.calnetec.app.ui.Kit
import org.json.JSONObject

internal class WalletSumStyle(
    private val context: Context,
    private val json: JSONObject,
) : (TextView) -> Unit {

    override fun invoke(text: TextView) {
        text.maxLines = 1
        text.setPadding(0, Kit.dp(context, 4), 0, 0)
        text.letterSpacing = -0.01f
        text.contentDescription = "${json.str("Balance")} تومان"
    }
}
