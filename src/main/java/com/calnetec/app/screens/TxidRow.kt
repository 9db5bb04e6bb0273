/*
 * Builds the action row under a transaction id. A copy button is always added, and an explorer
 * button follows only when the payload's TXURL is non-empty and absolute. When both buttons are
 * shown, the copy label is shortened and weights of 0.7 and 1.3 split the width between them.
 */
package com.calnetec.app.screens

import android.content.Context
import android.widget.LinearLayout
import com.calnetec.app.core.str
import com.calnetec.app.ui.Btn
import com.calnetec.app.ui.Kit
import com.calnetec.app.ui.button
import org.json.JSONObject

internal class TxidRow(
    private val context: Context,
    private val payload: JSONObject,
    private val txid: String,
    private val screen: Screen,
) : (LinearLayout) -> Unit {
    override fun invoke(root: LinearLayout) {
        root.setPadding(0, Kit.dp(context, 10), 0, 0)
        val txUrl = str(payload, "TXURL")
        // Only absolute explorer links get their own button
        val linkable = txUrl.isNotEmpty() && !txUrl.startsWith("/")
        val copy = root.button(
            if (linkable) "کپی" else "کپی شناسه",
            Btn.SLATE,
            "copy",
            action = CopyTxidAction(context, txid),
        )
        // Setting both minHeight and minimumHeight keeps the 48 dp floor for the TextView's own
        // height limit and for the View's measured minimum.
        copy.minHeight = Kit.dp(context, 48)
        copy.minimumHeight = Kit.dp(context, 48)
        copy.contentDescription = "کپی شناسه\u0654 تراکنش"
        // The cast assumes root.button attached the view with LinearLayout params. A relative
        // TXURL such as "/tx/1" leaves the copy button alone and unweighted.
        if (linkable) (copy.layoutParams as LinearLayout.LayoutParams).weight = 0.7f
        if (linkable) {
            val view = root.button(
                "دیدن در شبکه",
                Btn.LINE,
                "ext",
                action = OpenExplorerAction(screen, txUrl),
            )
            view.minHeight = Kit.dp(context, 48)
            view.minimumHeight = Kit.dp(context, 48)
            (view.layoutParams as LinearLayout.LayoutParams).weight = 1.3f
        }
    }
}
